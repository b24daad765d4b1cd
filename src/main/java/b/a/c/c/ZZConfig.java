package b.a.c.c;

import android.content.Context;

import b.a.c.t.TaskAd;

import com.android.common.android.util.AndroidUtil;
import com.android.common.util.StringUtil;

import java.util.Arrays;
import java.util.Properties;

/**
 * 本地保存的广告参数
 */
public class ZZConfig {

	public final static String propertiesFileName = ".ZZConfig.properties";

	/** 最后使用的通知id */
	public static int notificationId = 1000;

	/** 取不到手机串号时使用的用户id */
	public static String adUserId = "";

	/** 是否选择过后台下载：0否，1是 */
	public static int isConsoleDownload = 0;

	/** 已经推送过的广告包名，逗号分隔 */
	public static String pushAdPackageNames = "";

	public static void init(Context context) {
		Properties prop = ConfigUtil.loadProperties(getPropertiesFileName(context));
		notificationId = Integer.parseInt(prop.getProperty("notificationId", String.valueOf(notificationId)));
		adUserId = prop.getProperty("adUserId", adUserId);
		isConsoleDownload = Integer.parseInt(prop.getProperty("isConsoleDownload",
				String.valueOf(isConsoleDownload)));
		pushAdPackageNames = prop.getProperty("pushAdPackageNames", pushAdPackageNames);
		if (StringUtil.isBlank(adUserId)) {
			adUserId = AndroidUtil.generatorApkUserId(context);
			save(context);
		}
	}

	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("notificationId", String.valueOf(notificationId));
		prop.setProperty("adUserId", adUserId);
		prop.setProperty("isConsoleDownload", String.valueOf(isConsoleDownload));
		prop.setProperty("pushAdPackageNames", pushAdPackageNames);
		ConfigUtil.storeProperties(getPropertiesFileName(context), prop);
	}

	/**
	 * 记录已推送的广告包名
	 */
	public static void savePushAdPackageName(TaskAd taskAd, Context context) {
		init(context);
		if (!hasPushAdPackageName(taskAd.getPackageName())) {
			pushAdPackageNames += taskAd.getPackageName() + ",";
			save(context);
		}
	}

	public static boolean hasPushAdPackageName(String packageName) {
		return Arrays.asList(pushAdPackageNames.split(",")).contains(packageName);
	}

	private static String getPropertiesFileName(Context context) {
		return ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				propertiesFileName);
	}
}
