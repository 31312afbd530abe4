package com.fenrilio.helper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class SQLiteHelper extends SQLiteOpenHelper {

    SQLiteHelper(Context context, String name, int version) {
        // The subclass's version is passed up, so a higher one calls onUpgrade on an existing
        // database.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created. Tables are created in array order,
        // each one initialised with this helper before its SQL is read.
        SQLiteTable[] sqLiteTables = createSQLiteTables();
        for (int i = 0; i < sqLiteTables.length; i++) {
            sqLiteDatabase.execSQL(sqLiteTables[i].init(this).getSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    protected abstract SQLiteTable[] createSQLiteTables();
}
