package b.a.c.u;

import android.content.Context;
import android.content.Intent;

public class OpenActivityUtil {

	public static final String OU_PENG_PACKAGE_NAME = "com.oupeng.mini.android";

	/**
	 * 用启动入口打开欧朋浏览器，没有安装时什么也不做
	 */
	public static void openOuPeng(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(OU_PENG_PACKAGE_NAME);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
