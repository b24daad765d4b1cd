/*
 * Keeps one DbSQLiteOpenHelper per database file name in a static map shared by all callers, so
 * services that use the same file reuse one helper. Every method locks the map itself, which makes
 * the look-up, close and replace steps in add and remove atomic with respect to each other.
 * Replacing or removing an entry closes the old helper first.
 */
package com.android.common.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbSQLiteOpenHelperFactory {

	private static ConcurrentHashMap<String, DbSQLiteOpenHelper> instances = new ConcurrentHashMap<String, DbSQLiteOpenHelper>();

	public static DbSQLiteOpenHelper get(String dbFileName) {
		synchronized (instances) {
			DbSQLiteOpenHelper instance = instances.get(dbFileName);
			return instance;
		}
	}

	public static void remove(String dbFileName) {
		synchronized (instances) {
			DbSQLiteOpenHelper existInstance = instances.get(dbFileName);
			if (existInstance != null) {
				// If close throws, the exception propagates and the entry stays in the map.
				existInstance.close();
				instances.remove(dbFileName);
			}
		}
	}

	public static void add(DbSQLiteOpenHelper instance) {
		synchronized (instances) {
			// Keys on the helper's own getDbFileName; adding a helper under a name already present
			// closes the old one, even when both are the same object.
			DbSQLiteOpenHelper existInstance = instances.get(instance
					.getDbFileName());
			if (existInstance != null) {
				existInstance.close();
				instances.remove(instance.getDbFileName());
			}
			instances.put(instance.getDbFileName(), instance);
		}
	}

	public synchronized static void closeAll() {
		synchronized (instances) {
			// Keys are copied first so entries can be removed while walking the copied list.
			List<String> list = new ArrayList<String>();
			for (Map.Entry<String, DbSQLiteOpenHelper> entry : instances.entrySet()) {
				String id = entry.getKey();
				list.add(id);
			}
			int size = list.size();
			for (int i = 0; i < size; i++) {
				DbSQLiteOpenHelper instance = instances.get(list.get(i));
				if (instance != null) {
					// A failing close is printed and the entry is still removed, so one bad helper
					// does not stop the rest from closing.
					try {
						instance.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				instances.remove(list.get(i));
			}
		}
	}
}
