package b.a.c.u;

import android.content.Context;

/**
 * 应用中容器、服务和主界面的类名，都放在应用自己的包下
 */
public class PackageReflectionUtil {

	public static String getActivityContainerPackageName(Context context) {
		return context.getPackageName() + ".ViewHostActivity";
	}

	public static String getPServicePackageName(Context context) {
		return context.getPackageName() + ".BackgroundService";
	}

	public static String getMainViewPackageName(Context context) {
		return context.getPackageName() + ".MainView";
	}
}
