/*
 * Opens the same database file twice. The first open is at version 1 and is closed so the file
 * keeps that version; the second is at version 2, which must run onUpgrade on the existing table.
 */
package com.fenrilio.helper.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

	/** A helper whose version 2 adds a column to the table that version 1 made. */
	static class Notes extends SQLiteHelper {
		Notes(int version) {
			super(RuntimeEnvironment.getApplication(), "notes.db", version);
		}

		@Override
		protected SQLiteTable[] createSQLiteTables() {
			return new SQLiteTable[] {new SQLiteTable() {
				public String getSQL() {
					return "CREATE TABLE note (text TEXT)";
				}
			}};
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("ALTER TABLE note ADD COLUMN day TEXT");
		}
	}

	@Test
	public void aHigherVersionUpgradesTheExistingDatabase() {
		new Notes(1).getWritableDatabase().close();
		// The insert below names the day column, so it fails unless onUpgrade added it to the
		// table kept from version 1.
		SQLiteDatabase db = new Notes(2).getWritableDatabase();
		assertEquals(2, db.getVersion());
		db.execSQL("INSERT INTO note (text, day) VALUES ('a', 'b')");
		db.close();
	}
}
