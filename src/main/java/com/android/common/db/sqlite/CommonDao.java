/*
 * Declares per-entity persistence operations that each take the SQLiteDatabase from the caller,
 * which leaves transaction control with the caller, and that take table and column names as plain
 * strings. AbstractDao implements every method here except save and merge.
 */
package com.android.common.db.sqlite;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * T is the entity type and PK its key type; no method here uses PK.
 */
public interface CommonDao<T, PK extends Serializable> {

	/**
	 * In AbstractDao this is the class resolved from the subclass's generic declaration, or
	 * Object.class.
	 */
	Class<T> getEntityClass();

	String getEntityClassName();

	/**
	 * 保存新增对象
	 */
	void save(SQLiteDatabase db, T entity);

	/**
	 * 保存修改对象
	 */
	void merge(SQLiteDatabase db, T entity);

	/**
	 * 通过某一个属性等于某个值去获取对象
	 */
	List<T> findByPropertyEqual(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue);

	/**
	 * 通过某一个属性相似某个值去获取对象
	 */
	List<T> findByPropertyLike(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue);

	/**
	 * 通过某一个属性等于某个值去删除对象
	 */
	void deleteByPropertyEqual(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue);

	/**
	 * 通过某一个属性相似某个值去删除对象
	 */
	void deleteByPropertyLike(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue);

	/**
	 * 获取所有数据
	 */
	List<T> findAll(SQLiteDatabase db, String tableName);

	/**
	 * 分页获取
	 */
	List<T> findPage(SQLiteDatabase db, String tableName, int startResult,
			int maxResult);

	/**
	 * 获取总数
	 */
	int findCount(SQLiteDatabase db, String tableName);

	/**
	 * 生成新的ID
	 */
	int generatorId(SQLiteDatabase db, String tableName);
}
