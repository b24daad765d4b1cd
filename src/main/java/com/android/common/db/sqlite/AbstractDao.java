/*
 * Supplies the shared SQLite read and delete logic for entity DAOs, leaving row-to-object mapping
 * and the save and merge operations of CommonDao to subclasses. The constructor finds the entity
 * class from the subclass's generic declaration. Each list finder runs a raw query against a table
 * and column name given by the caller, binds the value as a string, and maps each row through
 * initInstanceByCursor. Finders catch and print exceptions and close their cursor in finally,
 * while the delete methods let exceptions reach the caller.
 */
package com.android.common.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDao<T, PK extends Serializable> implements
		CommonDao<T, PK> {

	/**
	 * Resolved once in the constructor; Object.class when the subclass does not directly extend
	 * AbstractDao with a concrete class argument.
	 */
	protected Class<T> entityClass;
	protected String entityClassName;

	@SuppressWarnings("unchecked")
	public AbstractDao() {
		// Uses getClass(), so for class UserDao extends AbstractDao<User, Integer> index 0 yields
		// User.class; a further subclass of UserDao has a non-parameterized superclass, gets
		// Object.class, and so gets entityClassName "Object".
		entityClass = (Class<T>) getSuperClassGenricType(getClass(), 0);
		entityClassName = entityClass.getSimpleName();
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public String getEntityClassName() {
		return entityClassName;
	}

	/**
	 * 通过反射,获得定义Class时声明的父类的范型参数的类型. 如无法找到, 返回Object.class.
	 * 
	 * @param clazz
	 *            clazz The class to introspect
	 * @param index
	 *            the Index of the generic declaration,start from 0.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenricType(Class clazz, int index) {

		// Only the direct superclass is examined; a raw or non-generic superclass returns
		// Object.class.
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			return Object.class;
		}
		// A type variable or a parameterized argument such as List<String> is not a Class, so it
		// also falls back to Object.class.
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}

		return (Class) params[index];
	}

	@Override
	public List<T> findByPropertyEqual(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + tableName + " where "
					+ propertyName + " = ?";
			// The value is bound as its String.valueOf text, so a null value becomes the string
			// "null" rather than SQL NULL.
			String[] values = new String[] { String.valueOf(propertyValue) };
			cursor = db.rawQuery(sql, values);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initInstanceByCursor(cursor));
			}
		} catch (Exception e) {
			// On failure the method still returns the rows mapped before the exception, possibly
			// an empty list, never null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public List<T> findByPropertyLike(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// The caller must supply any LIKE wildcards inside propertyValue; none are added here.
			String sql = "select * from " + tableName + " where "
					+ propertyName + " like ?";
			String[] values = new String[] { String.valueOf(propertyValue) };
			cursor = db.rawQuery(sql, values);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initInstanceByCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public void deleteByPropertyEqual(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue) {
		// Runs inside whatever transaction the caller holds; exceptions from execSQL are not
		// caught.
		String sql = "delete from " + tableName + " where " + propertyName
				+ " = ?";
		String[] values = new String[] { String.valueOf(propertyValue) };
		db.execSQL(sql, values);
	}

	@Override
	public void deleteByPropertyLike(SQLiteDatabase db, String tableName,
			String propertyName, Object propertyValue) {
		String sql = "delete from " + tableName + " where " + propertyName
				+ " like ?";
		String[] values = new String[] { String.valueOf(propertyValue) };
		db.execSQL(sql, values);
	}

	@Override
	public List<T> findAll(SQLiteDatabase db, String tableName) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + tableName;
			cursor = db.rawQuery(sql, null);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initInstanceByCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public List<T> findPage(SQLiteDatabase db, String tableName,
			int startResult, int maxResult) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// SQLite reads "limit a,b" as offset a then count b, so startResult 20 and maxResult
			// 10 return at most rows 21 to 30 in the table's unspecified order.
			String sql = "select * from " + tableName + " limit ?,?";
			String values[] = new String[] { String.valueOf(startResult),
					String.valueOf(maxResult) };
			cursor = db.rawQuery(sql, values);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initInstanceByCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	@Override
	public int findCount(SQLiteDatabase db, String tableName) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from " + tableName, null);
			// A missing row or a failed query leaves count at 0.
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	@Override
	public int generatorId(SQLiteDatabase db, String tableName) {
		// Kept as the result base when the query fails or yields no row.
		int maxId = 2000;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select max(id) from " + tableName, null);
			if (cursor != null && cursor.moveToNext()) {
				maxId = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// A maximum below 1, as when all ids are zero or negative, is raised to 2000, so the
		// result is at least 2001; a maximum of 5000 gives 5001.
		if (maxId < 1) {
			maxId = 2000;
		}

		return maxId + 1;
	}

	/**
	 * Called once per row with the cursor already positioned; implementations should read only the
	 * current row and not move or close the cursor, since the calling loop and finally block do
	 * that.
	 */
	public abstract T initInstanceByCursor(Cursor cursor);

}
