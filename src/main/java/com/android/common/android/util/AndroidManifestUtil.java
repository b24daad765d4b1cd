/*
 * Reads facts about the running app from PackageManager and keeps some of them in static fields.
 * Either version getter fetches both the code and the name together, so calling one also fills the
 * other. Each getter fetches again only while its own field still holds an unset value: a code
 * below 1, or a blank name. The meta-data readers return the caller's default when the key is
 * missing or the lookup throws. appNameEn is taken from the package name.
 */
package com.android.common.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.common.util.Mylog;
import com.android.common.util.StringUtil;

/**
 * 取android manifest.xml文件的信息
 */
public class AndroidManifestUtil {
	
	private final static String tag = "AndroidManifestUtil";
	
	/**
	 * 当前apk版本号
	 */
	protected static int localVersionCode = -1; 
	/**
	 * 当前apk版本名称
	 */
	protected static String localVersionName = null; 
	/**
	 * 当前apk状态
	 */
	protected static String apkStatus = null;
	/**
	 * 当前apk名称的英文简称
	 */
	protected static String appNameEn = null;
	
	/**
	 * 当前apk名称的英文简称
	 */
	public static String getAppNameEn(Context context) {
		//如果英文简称没有取到,再尝试取一次
		if (StringUtil.isBlank(appNameEn)) {
			// The regex escapes the dot so the name splits on literal dots. For "com.example.demo"
			// the parts are [com, example, demo]; the length 3 is greater than 2, so "example" is
			// chosen.
			String[] arrs = context.getPackageName().split("\\.");
			// A package name with two or fewer segments leaves appNameEn unset, so the next call
			// tries again.
			if(arrs!=null&&arrs.length>2){
				appNameEn = arrs[arrs.length-2];
			}
		}
		return appNameEn;
	}
	
	/**
	 * 取本地apk版本号
	 */
	public static int getLocalVersionCode(Context context) {
		//如果本地版本号没有取到,再尝试取一次
		if (localVersionCode < 1) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				localVersionCode = packageInfo.versionCode;
				localVersionName = packageInfo.versionName;
			} catch (Exception e) {
				// On failure the fields keep their old values, so -1 is returned and the next call
				// retries.
				Mylog.e(tag,e.getMessage());
			}
		}
		return localVersionCode;
	}

	/**
	 * 取本地apk版本名称
	 */
	public static String getLocalVersionName(Context context) {
		//如果本地版本名称没有取到,再尝试取一次
		if (StringUtil.isBlank(localVersionName)) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				localVersionCode = packageInfo.versionCode;
				// Filling localVersionCode here as well saves getLocalVersionCode from doing its
				// own lookup later.
				localVersionName = packageInfo.versionName;
			} catch (Exception e) {
				Mylog.e(tag,e.getMessage());
			}
		}
		return localVersionName;
	}
	
	/**
	 * 读取Androidmanifest中的配置项
	 * @param context
	 * @param key
	 * @param dvalue
	 * @return
	 */
	public static String getManifestString(Context context,String key,
			String dvalue) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the app declares no meta-data, metaData is null. The resulting exception is
			// caught, and dvalue is returned.
			Object isa = appInfo.metaData.get(key);
			if(isa!=null){
				// toString turns numeric or boolean meta-data into text, so every value type comes
				// back as a String.
				return isa.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dvalue;
	}
	
	/**
	 * 读取Androidmanifest中的配置项
	 * @param context
	 * @param key
	 * @param dvalue
	 * @return
	 */
	public static Integer getManifestInt(Context context,String key,
			Integer dvalue) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object isa = appInfo.metaData.get(key);
			if(isa!=null){
				// The value is parsed from its text. Text that is not an integer, such as "1.5" or
				// "abc", throws NumberFormatException, which is caught so that dvalue is returned.
				return new Integer(isa.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dvalue;
	}

}
