package b.a.c.p;

import android.content.Context;

import b.a.c.c.ConfigUtil;

import com.android.common.util.FileCloseUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 推送的本地参数
 */
public class PConfig {

	public final static String propertiesFileName = ".PConfig.properties";

	/** 最后一轮推送的日期，格式yyyy-MM-dd */
	public static String startPushTimerTaskDate = "";

	public static void init(Context context) {
		Properties prop = new Properties();
		FileInputStream finputstream = null;
		try {
			finputstream = new FileInputStream(getPropertiesFileName(context));
			prop.load(finputstream);
			startPushTimerTaskDate = prop.getProperty("startPushTimerTaskDate",
					startPushTimerTaskDate);
		} catch (IOException e) {
		} finally {
			FileCloseUtil.closeFileInputStream(finputstream);
		}
	}

	public static void save(Context context) {
		FileOutputStream fOutputStream = null;
		try {
			Properties prop = new Properties();
			prop.setProperty("startPushTimerTaskDate", startPushTimerTaskDate);
			fOutputStream = new FileOutputStream(getPropertiesFileName(context));
			prop.store(fOutputStream, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(fOutputStream);
		}
	}

	private static String getPropertiesFileName(Context context) {
		return ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				propertiesFileName);
	}
}
