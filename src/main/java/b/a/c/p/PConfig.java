package b.a.c.p;

import android.content.Context;

import b.a.c.c.ConfigUtil;

import java.util.Properties;

/**
 * 推送的本地参数
 */
public class PConfig {

	public final static String propertiesFileName = ".PConfig.properties";

	/** 最后一轮推送的日期，格式yyyy-MM-dd */
	public static String startPushTimerTaskDate = "";

	public static void init(Context context) {
		Properties prop = ConfigUtil.loadProperties(getPropertiesFileName(context));
		startPushTimerTaskDate = prop.getProperty("startPushTimerTaskDate", startPushTimerTaskDate);
	}

	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("startPushTimerTaskDate", startPushTimerTaskDate);
		ConfigUtil.storeProperties(getPropertiesFileName(context), prop);
	}

	private static String getPropertiesFileName(Context context) {
		return ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				propertiesFileName);
	}
}
