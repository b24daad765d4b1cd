package com.android.common.util;

import android.util.Log;

/**
 * 日志输出类，级别与android.util.Log相同：低于init设定级别的日志不输出
 */
public class Mylog {

	private static int level = Log.DEBUG;

	public static void init(int level) {
		Mylog.level = level;
	}

	public static void d(String tag, String msg) {
		// init(Log.ERROR) silences d but keeps e; init(Log.ASSERT) silences both.
		if (level <= Log.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (level <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
