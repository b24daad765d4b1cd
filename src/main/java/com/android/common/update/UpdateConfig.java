package com.android.common.update;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

/**
 * 更新配置信息
 * 
 */
public class UpdateConfig {
	private final static String TAG = "UpdateConfig";
	public static final String UPDATE_DOMAIN = "www.appupdate.example";
	public static final String UPDATE_PATH = "app/android/reader/"; 
	public static final String UPDATE_VERJSON = "ver.json";
	public static final String APK_EXT = ".apk";
	public static final String TMP_APK_EXT = ".tmp.apk";

	/**
	 * 取指定包的版本号
	 * 
	 * @return
	 */

	public static int getVerCode(Context context, String packageName) {
		// Stays -1 when the package is not installed; the error is only logged.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	/**
	 * 取指定包的版本名称
	 * 
	 * @return
	 */

	public static String getVerName(Context context, String packageName) {
		// Stays "" when the package is not installed.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG,e.getMessage());
		}
		return verName;
	}

	/**
	 * 获取apk是名
	 * 
	 * @param appNameEn
	 * @return
	 */
	public static String getApkName(String appNameEn) {
		return appNameEn + APK_EXT;
	}
	
	/**
	 * 取下载暂存apk名
	 * @param appNameEn
	 * @return
	 */
	public static String getApkSaveName(String appNameEn) {
		// The temporary name differs from the final one, for example "foo.tmp.apk" against
		// "foo.apk", so a partial download never carries the final apk name.
		return appNameEn + TMP_APK_EXT;
	}
	

	/**
	 * http://UPDATE_DOMAIN/UPDATE_PATH/appNameEn/
	 * 
	 * @param appNameEn
	 * @return
	 */
	public static String getServerUrl(String appNameEn) {
		// UPDATE_PATH already ends in "/" and a trailing "/" is added, so the two helpers below
		// can append file names directly.
		return "http://" + UPDATE_DOMAIN + "/" + UPDATE_PATH + appNameEn + "/";
	}

	public static String getServerUrlApkName(String appNameEn) {
		return getServerUrl(appNameEn) + getApkName(appNameEn);
	}

	public static String getServerUrlVerJson(String appNameEn) {
		return getServerUrl(appNameEn) + UPDATE_VERJSON;
	}
}
