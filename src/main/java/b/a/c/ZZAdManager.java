package b.a.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.u.PackageReflectionUtil;

import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUIUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileDownUtil;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 广告参数、推送和后台下载的入口
 */
public class ZZAdManager {
	/** 只在本地记录的参数，服务器下发的同名参数不覆盖它们 */
	private static final List<String> LOCAL_KEYS = Arrays.asList("haveSpendScore",
			"closeAdDateBegin", "closeAdDateEnd", "isActiveFinish", "localTotalScore",
			"serverTotalScore", "wPackageNameMerge");

	/**
	 * 在新线程中从服务器取本应用的参数，合并到本地参数文件后重新加载ZZServerConfig；
	 * restart为true且调用者是容器时，用主界面重新打开容器并关闭调用者
	 */
	public static void getAdSetting(final Activity activity, final boolean restart) {
		final Context context = activity.getApplicationContext();
		AndroidUtil.postReallyNewThread("getAdSettingRunnable", new Runnable() {
			public void run() {
				String url = "http://www.server.example/android/getAdSetting.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(context) + "&marketCode="
						+ ApkConfig.getMarketCode() + "&imei="
						+ AndroidUtil.getIMEI(context, ZZConfig.adUserId) + "&versionCode="
						+ AndroidManifestUtil.getLocalVersionCode(context);
				String content = FileDownUtil.getHttpContent(url);
				if (content == null || !saveAdSetting(context, content)) {
					ZZServerConfig.isServerInLife = false;
					return;
				}
				ZZServerConfig.isServerInLife = true;
				ZZServerConfig.init(context);
				if (restart && activity.getClass().getName().equals(
						PackageReflectionUtil.getActivityContainerPackageName(context))) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Intent intent = new Intent(activity, activity.getClass());
							intent.putExtra("viewClassName",
									PackageReflectionUtil.getMainViewPackageName(context));
							activity.startActivity(intent);
							activity.finish();
						}
					});
				}
			}
		});
	}

	/**
	 * 把服务器下发的参数写到本地参数文件中，保留本地记录的参数
	 */
	private static boolean saveAdSetting(Context context, String content) {
		String fileName = ConfigUtil.getAbPackageNamePropertiesFileName(context,
				context.getPackageName(), ZZServerConfig.propertiesFileName);
		Properties served = new Properties();
		try {
			served.load(new StringReader(content));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Properties prop = ConfigUtil.loadProperties(fileName);
		for (String key : served.stringPropertyNames()) {
			if (!LOCAL_KEYS.contains(key)) {
				prop.setProperty(key, served.getProperty(key));
			}
		}
		return ConfigUtil.storeProperties(fileName, prop);
	}

	/**
	 * 启动推送服务进行一轮推送
	 */
	public static void startKPush(Context context) {
		startPService(context, "startPush", null);
	}

	/**
	 * 提示用户下载转到后台，由推送服务下载
	 */
	public static void startAdDownloadConsole(Context context, String name, String adId) {
		AndroidUIUtil.toastShort(context, name + "已转到后台下载，请在通知栏查看进度", Gravity.CENTER, 0, 0);
		startPService(context, "clickNotificationDownloadStart", adId);
	}

	private static void startPService(Context context, String action, String adId) {
		try {
			Class<?> pServiceClass = Class.forName(PackageReflectionUtil.getPServicePackageName(context));
			Intent intent = new Intent(context, pServiceClass);
			intent.putExtra("action", action);
			if (adId != null) {
				intent.putExtra("adId", adId);
			}
			context.startService(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
