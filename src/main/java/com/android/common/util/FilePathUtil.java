package com.android.common.util;

import java.io.File;

public class FilePathUtil {

	/**
	 * 把基路径和相对路径用一个/连接，如file:///android_asset/与game.html得到file:///android_asset/game.html
	 */
	public static String getAbPathFileNameByWebPath(String basePath, String path) {
		// Only one slash is trimmed from each side, so "a//" and "/b" give "a//b".
		if (basePath.endsWith("/")) {
			basePath = basePath.substring(0, basePath.length() - 1);
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return basePath + "/" + path;
	}

	/**
	 * 取文件所在的目录，没有目录部分时返回空串
	 */
	public static String getFatherDir(String path) {
		int ind = path.lastIndexOf("/");
		// A path like "/x" gives "", so makeFatherDir does nothing for files at the root.
		return ind < 0 ? "" : path.substring(0, ind);
	}

	/**
	 * 创建文件所在的目录
	 */
	public static void makeFatherDir(String path) {
		String fatherDir = getFatherDir(path);
		if (fatherDir.length() > 0) {
			new File(fatherDir).mkdirs();
		}
	}
}
