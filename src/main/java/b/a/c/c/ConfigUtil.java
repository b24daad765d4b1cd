package b.a.c.c;

import android.content.Context;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.util.UrlUtil;

/**
 * 广告相关文件的路径：sdcard可读时放在sdcard的zzad/包名/下，否则放在应用的files目录下；目录自动创建
 */
public class ConfigUtil {

	public static String getAbPackageNamePropertiesFileName(Context context, String packageName,
			String propertiesFileName) {
		if (AndroidFileUtil.canReadSdcard()) {
			return AndroidFileUtil.getSdcardPathFileName("zzad/" + packageName + "/"
					+ propertiesFileName);
		} else {
			return AndroidFileUtil.getContextPathFileName(context, propertiesFileName);
		}
	}

	public static String getAbTaskAdObjectFileName(Context context, String adId) {
		return getAbFileName(context, "task/" + adId + ".obj");
	}

	public static String getAbTaskAdIconFileName(Context context, String adId) {
		return getAbFileName(context, "task/" + adId + "_icon.png");
	}

	public static String getAbTaskAdImageFileName(Context context, String adId, String imageUrl) {
		return getAbFileName(context, "task/" + adId + "_" + UrlUtil.getFileNameWithParams(imageUrl));
	}

	public static String getAbAdDbFileName(Context context) {
		return getAbFileName(context, "zzad.db");
	}

	private static String getAbFileName(Context context, String fileName) {
		return getAbPackageNamePropertiesFileName(context, context.getPackageName(), fileName);
	}
}
