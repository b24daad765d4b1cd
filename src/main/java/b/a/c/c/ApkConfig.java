package b.a.c.c;

/**
 * 本APK固定的发布参数
 */
public class ApkConfig {

	public static String getMarketCode() {
		return "zz";
	}

	/**
	 * "0"竖屏，"1"横屏，null保持默认方向
	 */
	public static String getOriention() {
		return null;
	}

	public static boolean isReleaseMode() {
		return true;
	}

	public static String getWId() {
		return "waps-app-id";
	}

	public static String getKId() {
		return "k-app-id";
	}

	public static String getAz_key() {
		return "az-key";
	}

	public static String getAz_miyao() {
		return "az-secret";
	}

	public static String getDj_id() {
		return "dj-app-id";
	}

	public static String getDj_key() {
		return "dj-key";
	}

	/**
	 * 积分墙顶部的提示，appName换成本软件的名称
	 */
	public static String getTaskTip() {
		return "下载安装并打开下面任意一个应用，即可免费使用appName的全部功能";
	}
}
