package b.a.c.c;

import android.content.Context;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.util.FileCloseUtil;
import com.android.common.util.UrlUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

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

	/**
	 * 读取参数文件，文件不存在或读取出错时返回空的参数表
	 */
	public static Properties loadProperties(String fileName) {
		Properties prop = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName);
			prop.load(in);
		} catch (Exception e) {
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
		return prop;
	}

	/**
	 * 保存参数文件，成功返回true
	 */
	public static boolean storeProperties(String fileName, Properties prop) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			prop.store(out, "");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
		}
	}

	private static String getAbFileName(Context context, String fileName) {
		return getAbPackageNamePropertiesFileName(context, context.getPackageName(), fileName);
	}
}
