/*
 * Base for a table definition: it supplies its CREATE statement, and init keeps the open helper
 * that subclasses query through.
 */
package com.fenrilio.helper.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据表
 */
public abstract class SQLiteTable {
	protected SQLiteOpenHelper helper;

	public SQLiteTable init(SQLiteOpenHelper helper) {
		this.helper = helper;
		return this;
	}

	/**
	 * @return 建表语句
	 */
	public abstract String getSQL();
}
