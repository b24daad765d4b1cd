package com.android.common.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记住数据库文件名，DbSQLiteOpenHelperFactory按它登记
 */
public abstract class DbSQLiteOpenHelper extends SQLiteOpenHelper {

	private String dbFileName;

	public DbSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Kept as passed; a null name means an in-memory database, so getDbFileName can then
		// return null.
		this.dbFileName = name;
	}

	public String getDbFileName() {
		return dbFileName;
	}
}
