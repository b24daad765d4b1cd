/*
 * Wraps a CommonDao with database access for one database file. Each call fetches the shared
 * helper for dbFileName from DbSQLiteOpenHelperFactory, creating and registering it through the
 * subclass's initDbSQLiteOpenHelper on first use, then opens the writable database and passes it
 * to the DAO. Writes run inside a transaction that commits only if the DAO call returns normally,
 * while reads go straight to the DAO. A null database makes each method return null, false or 0
 * instead.
 */
package com.android.common.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

public abstract class AbstractService<T, PK extends Serializable> {

	private static final String tag = "AbstractService";

	// 存放上下文对象
	private Context context = null;

	private String dbFileName;

	public AbstractService(Context context, String dbFileName) {
		this.context = context;
		this.dbFileName = dbFileName;
	}

	public abstract DbSQLiteOpenHelper initDbSQLiteOpenHelper();

	public DbSQLiteOpenHelper getDbSQLiteOpenHelper() {
		// initDbSQLiteOpenHelper must return a helper whose getDbFileName equals this service's
		// dbFileName, because the factory stores it under that name; otherwise this lookup never
		// hits and every call builds and registers a new helper.
		DbSQLiteOpenHelper dbSQLiteOpenHelper = DbSQLiteOpenHelperFactory.get(getDbFileName());
		// 判断数据库对象是否为空，若为空则重新初始化
		if (dbSQLiteOpenHelper == null) {
			dbSQLiteOpenHelper = initDbSQLiteOpenHelper();
			DbSQLiteOpenHelperFactory.add(dbSQLiteOpenHelper);
		}
		return dbSQLiteOpenHelper;
	}

	public void closeDb() {
		try {
			// Closes the shared helper but leaves it registered, so later calls get the same
			// helper object back.
			getDbSQLiteOpenHelper().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase getDb() {
		return getDbSQLiteOpenHelper().getWritableDatabase();
	}

	public T save(T entity) {
		if (getDb() == null) {
			return null;
		}
		// If the DAO throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// write back before the exception propagates.
		getDb().beginTransaction();
		try {
			getCommonDao().save(getDb(), entity);
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
		// Returns the caller's entity as passed in; nothing is re-read from the database.
		return entity;
	}

	public T merge(T entity) {
		if (getDb() == null) {
			return null;
		}
		getDb().beginTransaction();
		try {
			getCommonDao().merge(getDb(), entity);
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
		return entity;
	}

	/**
	 * 通过某一个属性等于某个值去获取对象
	 */
	public List<T> findByPropertyEqual(String tableName, String propertyName,
			Object propertyValue) {
		// Null here means no database, unlike the empty list the DAO returns when no rows match.
		if (getDb() == null) {
			return null;
		}
		return getCommonDao().findByPropertyEqual(getDb(), tableName,
				propertyName, propertyValue);
	}

	/**
	 * 通过某一个属性相似某个值去获取对象
	 */
	public List<T> findByPropertyLike(String tableName, String propertyName,
			Object propertyValue) {
		if (getDb() == null) {
			return null;
		}
		return getCommonDao().findByPropertyLike(getDb(), tableName,
				propertyName, propertyValue);
	}

	/**
	 * 通过某一个属性等于某个值去删除对象
	 */
	public boolean deleteByPropertyEqual(String tableName, String propertyName,
			Object propertyValue) {
		if (getDb() == null) {
			return false;
		}
		getDb().beginTransaction();
		try {
			getCommonDao().deleteByPropertyEqual(getDb(), tableName, propertyName,
					propertyValue);
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
		return true;
	}

	/**
	 * 通过某一个属性相似某个值去删除对象
	 */
	public boolean deleteByPropertyLike(String tableName, String propertyName,
			Object propertyValue) {
		if (getDb() == null) {
			return false;
		}
		getDb().beginTransaction();
		try {
			getCommonDao().deleteByPropertyLike(getDb(), tableName, propertyName,
					propertyValue);
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
		return true;
	}

	/**
	 * 获取所有数据
	 */
	public List<T> findAll(String tableName) {
		if (getDb() == null) {
			return null;
		}
		return getCommonDao().findAll(getDb(), tableName);
	}

	/**
	 * 分页获取
	 */
	public List<T> findPage(String tableName, int startResult, int maxResult) {
		if (getDb() == null) {
			return null;
		}
		return getCommonDao()
				.findPage(getDb(), tableName, startResult, maxResult);
	}

	/**
	 * 获取总数
	 */
	public int findCount(String tableName) {
		if (getDb() == null) {
			return 0;
		}
		return getCommonDao().findCount(getDb(), tableName);
	}

	public abstract CommonDao<T, PK> getCommonDao();

	public Context getContext() {
		return context;
	}

	public String getDbFileName() {
		return dbFileName;
	}

	/**
	 * Changing the name makes later calls look up, and possibly create, a different helper in the
	 * factory.
	 */
	public void setDbFileName(String dbFileName) {
		this.dbFileName = dbFileName;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
