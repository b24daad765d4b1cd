package b.a.c.c;

import android.content.Context;

import b.a.c.o.OAdBean;
import b.a.c.o.OfferAd;
import b.a.c.t.TaskAd;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.DateUtil;
import com.android.common.util.FileCloseUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上获得的配置参数类
 */
public class ZZServerConfig {

	public static String tag = "ZZServerConfig";

	/** 存放服务器上返回的参数本地列表，文件修改后两天内动态参数才可用 */
	public final static String propertiesFileName = ".ZZServerConfig.properties";
	
	public static boolean hasLoad = false;

	/** 服务器是否在线 */
	public static boolean isServerInLife = true;
	
	/** 强制升级：-1否，1是 */
	public static int forceUpgrade = -1;
	
	/** 版本号，新版本的版本号 */
	public static int versionCode = -1;
	
	/** 版本名，新版本的版本名 */
	public static String versionName = "";
	
	/** 版本描述，说明新版本的更新内容 */
	public static String versionDescription = "";

	/** 新版本的默认存储路径 */
	public static String apkFilePath = "";

	/** 新版本的文件大小 */
	public static String apkFileSize = "";
	
	/** 消息推送开关：-1否，1是 */
	public static int isPushOpen = -1;
	public static String pushSecurityPackages = "";
	public static String pushAds = "";
	
	/** 积分墙开关：-1否，1是 */
	public static int isOfferOpen = -1;
	public static String offerAds = "";
	
	/** 我想领取的点数 */
	public static int activeNeedScore = 100;
	
	public static int isWVIP = 0;
	
	public static int isOfferShowDetail = 0;
	
	/** 我想领取是否开启 */
	public static int isActiveOpen = 0;

	public static String w_id = "";

	public static String k_id = "";

	/* 安装成功后自动打开的时间间隔（小时） */
	public static int autoOpenApkTimeDiff = 24;
	
	public static String az_key = "";
	public static String az_miyao = "";
	
	public static String dj_id = "";
	public static String dj_key = "";
	
	/** 已经使用的积分点数量 */
	public static int haveSpendScore = 0;

	/** 去广告的时间期限 */
	public static String closeAdDateBegin = "";
	public static String closeAdDateEnd = "";

	/** 是否已完成领取 */
	public static int isActiveFinish = 0;

	/** 本地广告领取的积分数量 */
	public static int localTotalScore = 0;
	/** 服务器广告领取的积分数量 */
	public static int serverTotalScore = 0;

	/** 合并的广告安装包名，用于自动打开时的判定 */
	public static String wPackageNameMerge = "";

	/** 无广告的默认静默设置 */
	public static void loadNoAd() {
		forceUpgrade = -1;
		versionCode = -1;
		versionName = "";
		versionDescription = "";
		apkFilePath = "";
		apkFileSize = "";
		
		isPushOpen = -1;
		pushSecurityPackages = "";
		pushAds = "";
		
		isOfferOpen = -1;
		offerAds = "";
		activeNeedScore = 100;
		isWVIP = 0;
		isOfferShowDetail = 0;
		isActiveOpen = 0;
		
		w_id = "";
		k_id = "";
		autoOpenApkTimeDiff = 24;
		az_key = "";
		az_miyao = "";
		dj_id = "";
		dj_key = "";
	}

	/** 使用静态发布广告的默认静默设置 */
	public static void loadHaveAd() {
		forceUpgrade = -1;
		versionCode = -1;
		versionName = "";
		versionDescription = "";
		apkFilePath = "";
		apkFileSize = "";
		
		isPushOpen = -1;
		pushSecurityPackages = "";
		pushAds = "";
		
		isOfferOpen = 1;
		offerAds = "";
		activeNeedScore = 100;
		isWVIP = 1;
		isOfferShowDetail = 0;
		isActiveOpen = 1;
		
		w_id = "";
		k_id = "";
		autoOpenApkTimeDiff = 24;
		az_key = "";
		az_miyao = "";
		dj_id = "";
		dj_key = "";
	}

	/**
	 * 判断该文件是否最近两天内修改过，是返回true，否返回false
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isFileIn2Days(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return false;
		}

		boolean inDay = false;
		File file = new File(filePath);
		if (file != null && file.exists()) {
			//只要当期修改日期在两天内，返回true
			String lastModifyTime = FileUtil.getLastModifyTime(file);
			// The window is 48 hours from the file's last modification time, and every save
			// rewrites the file, which starts the window again.
			inDay = DateUtil.isDateNowInHours(lastModifyTime, 48);
		}
		return inDay;
	}

	/**
	 * 初始化参数，从本地配置文件读取；文件两天内修改过时才读取服务器下发的动态参数
	 */
	public static void init(Context context) {

		Properties prop = new Properties();
		FileInputStream finputstream = null;

		String propertiesFileName = ConfigUtil.getAbPackageNamePropertiesFileName(context,
				context.getPackageName(), ZZServerConfig.propertiesFileName);

		try {
			// A missing file throws FileNotFoundException, an IOException, so the method returns
			// early and every field keeps its current in-memory value; loadNoAd is not applied in
			// that case.
			finputstream = new FileInputStream(propertiesFileName);
			prop.load(finputstream);

			//只要当期修改日期在两天内，返回true
			if (isFileIn2Days(propertiesFileName)) {
				forceUpgrade = Integer.parseInt(prop.getProperty("forceUpgrade",
						String.valueOf(forceUpgrade)));
				
				versionCode = Integer.parseInt(prop.getProperty("versionCode",
						String.valueOf(versionCode)));
				versionName = prop.getProperty("versionName", versionName);
				versionDescription = prop.getProperty("versionDescription",
						versionDescription);

				apkFilePath = prop.getProperty("apkFilePath", apkFilePath);
				apkFileSize = prop.getProperty("apkFileSize", apkFileSize);

				isPushOpen = Integer.parseInt(prop.getProperty("isPushOpen",
						String.valueOf(isPushOpen)));
				pushSecurityPackages = prop.getProperty("pushSecurityPackages",
						pushSecurityPackages);
				pushAds = prop.getProperty("pushAds", pushAds);
				
				isOfferOpen = Integer.parseInt(prop.getProperty("isOfferOpen",
						String.valueOf(isOfferOpen)));
				offerAds = prop.getProperty("offerAds", offerAds);
				activeNeedScore = Integer.parseInt(prop.getProperty("activeNeedScore",
						String.valueOf(activeNeedScore)));
				isWVIP = Integer.parseInt(prop.getProperty("isWVIP", String.valueOf(isWVIP)));
				isOfferShowDetail = Integer.parseInt(prop.getProperty("isOfferShowDetail",
						String.valueOf(isOfferShowDetail)));
				isActiveOpen = Integer.parseInt(prop.getProperty("isActiveOpen",
						String.valueOf(isActiveOpen)));
				
				w_id = prop.getProperty("w_id", w_id);
				k_id = prop.getProperty("k_id", k_id);

				autoOpenApkTimeDiff = Integer.parseInt(prop.getProperty("autoOpenApkTimeDiff",
						String.valueOf(autoOpenApkTimeDiff)));

				az_key = prop.getProperty("az_key", az_key);
				az_miyao = prop.getProperty("az_miyao", az_miyao);
				dj_id = prop.getProperty("dj_id", dj_id);
				dj_key = prop.getProperty("dj_key", dj_key);

			} else {
				// 2、已过期的配置参数不可用
				loadNoAd();
			}

			// These user-state fields (spent score, ad-free period, totals, package list) are read
			// whatever the file's age, so they outlive the 48-hour window.
			haveSpendScore = Integer.parseInt(prop.getProperty("haveSpendScore",
					String.valueOf(haveSpendScore)));
			closeAdDateBegin = prop.getProperty("closeAdDateBegin", closeAdDateBegin);
			closeAdDateEnd = prop.getProperty("closeAdDateEnd", closeAdDateEnd);
			isActiveFinish = Integer.parseInt(prop.getProperty("isActiveFinish",
					String.valueOf(isActiveFinish)));

			localTotalScore = Integer.parseInt(prop.getProperty("localTotalScore",
					String.valueOf(localTotalScore)));
			serverTotalScore = Integer.parseInt(prop.getProperty("serverTotalScore",
					String.valueOf(serverTotalScore)));

			wPackageNameMerge = prop.getProperty("wPackageNameMerge", wPackageNameMerge);

		} catch (IOException e) {
			return;
		} finally {
			FileCloseUtil.closeFileInputStream(finputstream);
		}
	}

	/**
	 * 主要完成配置信息文件进行保存
	 */
	public static void save(Context context) {

		FileOutputStream fOutputStream = null;

		try {
			Properties prop = new Properties();

			// 1、添加配置的有效参数
			prop.setProperty("forceUpgrade", String.valueOf(forceUpgrade));
			prop.setProperty("versionCode", String.valueOf(versionCode));
			prop.setProperty("versionName", versionName);
			prop.setProperty("versionDescription", versionDescription);
			prop.setProperty("apkFilePath", apkFilePath);
			prop.setProperty("apkFileSize", apkFileSize);
			
			prop.setProperty("isPushOpen", String.valueOf(isPushOpen));
			prop.setProperty("pushSecurityPackages", pushSecurityPackages);
			prop.setProperty("pushAds", pushAds);
			
			prop.setProperty("isOfferOpen", String.valueOf(isOfferOpen));
			prop.setProperty("offerAds", offerAds);
			prop.setProperty("activeNeedScore", String.valueOf(activeNeedScore));
			prop.setProperty("isWVIP", String.valueOf(isWVIP));
			prop.setProperty("isOfferShowDetail", String.valueOf(isOfferShowDetail));
			prop.setProperty("isActiveOpen", String.valueOf(isActiveOpen));

			prop.setProperty("w_id", w_id);
			prop.setProperty("k_id", k_id);

			prop.setProperty("autoOpenApkTimeDiff", String.valueOf(autoOpenApkTimeDiff));

			prop.setProperty("az_key", az_key);
			prop.setProperty("az_miyao", az_miyao);

			prop.setProperty("dj_id", dj_id);
			prop.setProperty("dj_key", dj_key);

			prop.setProperty("haveSpendScore", String.valueOf(haveSpendScore));
			prop.setProperty("closeAdDateBegin", closeAdDateBegin);
			prop.setProperty("closeAdDateEnd", closeAdDateEnd);
			prop.setProperty("isActiveFinish", String.valueOf(isActiveFinish));
			prop.setProperty("localTotalScore", String.valueOf(localTotalScore));
			prop.setProperty("serverTotalScore", String.valueOf(serverTotalScore));

			prop.setProperty("wPackageNameMerge", String.valueOf(wPackageNameMerge));

			String propertiesFileName = ConfigUtil.getAbPackageNamePropertiesFileName(context,
					context.getPackageName(), ZZServerConfig.propertiesFileName);

			try {
				fOutputStream = new FileOutputStream(propertiesFileName);
				prop.store(fOutputStream, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			FileCloseUtil.closeFileOutputStream(fOutputStream);
		}
	}

	/**
	 * 去广告的时间期限是否还未结束
	 * 
	 * @return
	 */
	public static boolean haveCloseAd() {

		// Only the end date is checked; closeAdDateBegin is not used here.
		return DateUtil.isAfterNow(closeAdDateEnd);
	}

	/**
	 * 判定当前应用是否可以展示积分墙
	 * 
	 * @return
	 */
	public static boolean canShowOffer(Context context) {

		// The offer wall stays hidden once any score has been spent or the claim is finished, even
		// when isOfferOpen is 1.
		return (haveSpendScore <= 0 && isActiveFinish <= 0 && isOfferOpen > 0);
	}

	/**
	 * 判定当前应用是否可以进行消息推送
	 * 
	 * @return
	 */
	public static boolean canPushAd(Context context) {

		return isPushOpen > 0;
	}

	/**
	 * 判定当前应用是否需要更新自身
	 * 
	 * @return
	 */
	public static boolean needUpdate(Context context) {

		// -1 means no new version is known, so there is no comparison with the installed
		// versionCode.
		if (versionCode != -1 && versionCode > AndroidManifestUtil.getLocalVersionCode(context)) {
			return true;
		}
		return false;
	}

	/**
	 * 扩展文件放在sdcard中
	 */
	public static String getAbPropertiesFileName(Context context, String propertiesFileName) {

		//有sdcard同时有读取sdcard权限
		if (AndroidFileUtil.canReadSdcard()) {

			// With a readable sdcard the file goes under zzad/<package name>/ there, otherwise
			// into the app's own directory, so the two locations never share one file.
			return AndroidFileUtil.getSdcardPathFileName("zzad/" + context.getPackageName() + "/"
					+ propertiesFileName);

		} else {

			return AndroidFileUtil.getContextPathFileName(context, propertiesFileName);
		}
	}

	/**
	 * 获得积分墙开发者id
	 * 
	 * @param context
	 * @return
	 */
	public static String getWId(Context context) {

		// Re-reads the file first. An empty id is filled from ApkConfig and saved, so later calls
		// find it on disk.
		init(context);
		if (w_id == null || w_id.length() == 0) {
			w_id = ApkConfig.getWId();
			save(context);
		}

		return w_id;
	}

	/**
	 * 获得积分墙开发者id
	 * 
	 * @param context
	 * @return
	 */
	public static String getKId(Context context) {

		init(context);
		if (k_id == null || k_id.length() == 0) {
			k_id = ApkConfig.getKId();
			save(context);
		}

		return k_id;
	}

	/**
	 * 是否安装了安全软件
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasInstallSecurityPackage(Context context) {

		boolean haseInstallSecurityPackage = false;
		if (pushSecurityPackages == null || pushSecurityPackages.length() == 0) {
			return false;
		}

		// Entries are compared as they stand, without trimming, so "a.b, c.d" looks up " c.d" with
		// its leading space.
		String[] securitys = pushSecurityPackages.split(",");
		for (int i = 0; i < securitys.length; i++) {

			if (AndroidUtil.haveInstalledPackage(context, securitys[i])) {
				haseInstallSecurityPackage = true;
				break;
			}
		}

		return haseInstallSecurityPackage;
	}

	public static List<OfferAd> getOfferAdList() {
		
		// Returns null for an empty string, an empty array or any JSON error. A single entry
		// missing a required key drops the whole list.
		if (offerAds == null || offerAds.length() == 0) {
			return null;
		}

		List<OfferAd> offerAdList = null;
		Mylog.d(tag, "-----------------------------offerAds=" + offerAds);
		try {
			JSONArray offerAdsJsonArray = new JSONArray(offerAds);
			if (offerAdsJsonArray != null && offerAdsJsonArray.length() > 0) {
				offerAdList = new ArrayList<OfferAd>();
				for (int i = 0; i < offerAdsJsonArray.length(); i++) {
					JSONObject offerAdJsonObject = offerAdsJsonArray.getJSONObject(i);
					OfferAd offerAd = new OfferAd();
					
					String adId = offerAdJsonObject.getString("id");
					offerAd.setAdId(adId);
					
					String baseUrl = offerAdJsonObject.getString("bu");
					offerAd.setBaseUrl(baseUrl);
					
					String packageName = offerAdJsonObject.getString("pn");
					offerAd.setPackageName(packageName);
					
					String title = offerAdJsonObject.getString("ti");
					offerAd.setTitle(title);
					
					String introduce = offerAdJsonObject.getString("in");
					offerAd.setIntroduce(introduce);
					
					String description = offerAdJsonObject.getString("de");
					offerAd.setDescription(description);
					
					String iconFileName = offerAdJsonObject.getString("ifn");
					offerAd.setIconFileName(iconFileName);
					
					int score = offerAdJsonObject.getInt("sc");
					offerAd.setScore(score);
					
					String apkVersion = offerAdJsonObject.getString("av");
					offerAd.setApkVersion(apkVersion);
					
					String provider = offerAdJsonObject.getString("pr");
					offerAd.setProvider(provider);
					
					String apkFileName = offerAdJsonObject.getString("afn");
					offerAd.setApkFileName(apkFileName);
					
					int apkFileSize = offerAdJsonObject.getInt("afs");
					offerAd.setApkFileSize(apkFileSize);
					
					String apkReferer = offerAdJsonObject.getString("ar");
					offerAd.setApkReferer(apkReferer);
					
					String action = offerAdJsonObject.getString("ac");
					offerAd.setAction(action);
					
					String imageFileNames = offerAdJsonObject.getString("ifns");
					offerAd.setImageFileNames(imageFileNames);
					
					// "ao" is optional; without it the OfferAd keeps its own default autoOpen.
					try {
						int autoOpen = offerAdJsonObject.getInt("ao");
						offerAd.setAutoOpen(autoOpen);
					} catch (Exception ex) {}
					
					offerAdList.add(offerAd);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			offerAdList = null;
		}
		
		return offerAdList;
	}

	public static List<TaskAd> getPushAdList() {
		
		if (pushAds == null || pushAds.length() == 0) {
			return null;
		}

		List<TaskAd> pushAdList = null;
		Mylog.d(tag, "-----------------------------pushAds=" + pushAds);
		try {
			JSONArray pushAdsJsonArray = new JSONArray(pushAds);
				// Unlike getOfferAdList, an empty array here gives an empty list rather than null.
				pushAdList = new ArrayList<TaskAd>();
				for (int i = 0; i < pushAdsJsonArray.length(); i++) {
					
					JSONObject pushAdJsonObject = pushAdsJsonArray.getJSONObject(i);
					TaskAd t = new TaskAd();
					
					String adId = pushAdJsonObject.getString("adId");
					t.setAdId(adId);
					// adId also serves as the notification id, so it must parse as an int.
					t.setNotificationId(Integer.parseInt(t.getAdId()));
					
					int pushType = pushAdJsonObject.getInt("pushType");
					t.setPushType(pushType);
					
					String packageName = pushAdJsonObject.getString("packageName");
					t.setPackageName(packageName);
					
					String title = pushAdJsonObject.getString("title");
					t.setName(title);
					
					String introduce = pushAdJsonObject.getString("introduce");
					t.setIntroduce(introduce);
					
					String description = pushAdJsonObject.getString("description");
					t.setDescription(description);
					
					String provider = pushAdJsonObject.getString("provider");
					t.setProvider(provider);
					
					String iconUrl = pushAdJsonObject.getString("iconUrl");
					t.setIconUrl(iconUrl);
					
					String apkVersion = pushAdJsonObject.getString("apkVersion");
					t.setVersion(apkVersion);
					
					String apkUrl = pushAdJsonObject.getString("apkUrl");
					t.setApkUrl(apkUrl);
					
					String apkFileSize = pushAdJsonObject.getString("apkFileSize");
					t.setApkFileSize(apkFileSize);
					
					// imageUrls is optional and split on commas. Example: "x.png,y.png" gives two
					// URLs.
					try {
						String imageUrls = pushAdJsonObject.getString("imageUrls");
						if (imageUrls != null && imageUrls.length() > 0) {
							t.setImageUrls(imageUrls.split(","));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					try {
						// Any value other than "true" sets false; an absent key leaves the TaskAd
						// default.
						String pushCanCancel = pushAdJsonObject.optString("pushCanCancel", null);
						if (pushCanCancel != null) {
							if (pushCanCancel.equals("true")) {
								t.setNotificationPushCanCancel(true);
							} else {
								t.setNotificationPushCanCancel(false);
							}
						}

						String installCanCancel = pushAdJsonObject.optString("installCanCancel", null);
						if (installCanCancel != null) {
							if (installCanCancel.equals("true")) {
								t.setNotificationInstallCanCancel(true);
							} else {
								t.setNotificationInstallCanCancel(false);
							}
						}
					} catch (Exception ex2) {
					}
					pushAdList.add(t);
				}
		} catch (JSONException e) {
			e.printStackTrace();
			pushAdList = null;
		}
		
		return pushAdList;
	}

	/**
	 * 获得总积分点
	 * 
	 * @return
	 */
	public static int getTotalScore() {

		// Example: 30 local plus 70 server gives 100.
		return localTotalScore + serverTotalScore;
	}

	/**
	 * 保存广告安装包名列表到本地
	 * 
	 * @param allAds
	 */
	public static void save(Context context, List<OAdBean> allAds) {

		// A null or empty list clears the stored package names and still saves.
		if (allAds == null || allAds.isEmpty()) {

			wPackageNameMerge = "";
			save(context);
			return;
		}

		int size = allAds.size();
		StringBuffer sbuf = new StringBuffer();
		OAdBean oAdBean;
		for (int i = 0; i < size; i++) {

			oAdBean = allAds.get(i);
			// Type 0 takes the package name from the offer ad and type 1 from the ad info; any
			// other type is skipped. Each name is followed by a comma, so "a.b,c.d," is stored.
			if (oAdBean.getType() == 0) {

				sbuf.append(oAdBean.getOfferAd().getPackageName());
				sbuf.append(",");
			} else if (oAdBean.getType() == 1) {

				sbuf.append(oAdBean.getAdInfo().getAdPackage());
				sbuf.append(",");
			}
		}

		wPackageNameMerge = sbuf.toString();
		save(context);
	}

	/**
	 * 判断该包名是否包含在已保存的广告安装包名中
	 * 
	 * @param context 外部应用上下文
	 * @param packageName 待判定的包名
	 * @return
	 */
	public static boolean isWPackageName(Context context, String packageName) {
		
		boolean isWPackageName = false;
		// Reads the list from disk so that it reflects the last save(context, allAds).
		init(context);
		
		if (wPackageNameMerge != null && wPackageNameMerge.length() != 0) {

			// The leading comma lets the first entry match, and the stored trailing comma closes
			// the last one. Example: ",a.b,c.d," contains ",c.d," but not ",c.de,", so a prefix
			// alone never matches.
			if (("," + wPackageNameMerge).indexOf("," + packageName + ",") > -1) {

				isWPackageName = true;
			}
		}
		return isWPackageName;
	}

	/**
	 * Same fill-from-ApkConfig-and-save pattern as getWId; it applies to az_key, az_miyao, dj_id
	 * and dj_key alike.
	 */
	public static String getAz_key(Context context) {

		init(context);
		if (az_key == null || az_key.length() == 0) {
			az_key = ApkConfig.getAz_key();
			save(context);
		}

		return az_key;
	}

	public static String getAz_miyao(Context context) {

		init(context);
		if (az_miyao == null || az_miyao.length() == 0) {
			az_miyao = ApkConfig.getAz_miyao();
			save(context);
		}

		return az_miyao;
	}

	public static String getDj_id(Context context) {

		init(context);
		if (dj_id == null || dj_id.length() == 0) {
			dj_id = ApkConfig.getDj_id();
			save(context);
		}

		return dj_id;
	}

	public static String getDj_key(Context context) {

		init(context);
		if (dj_key == null || dj_key.length() == 0) {
			dj_key = ApkConfig.getDj_key();
			save(context);
		}

		return dj_key;
	}
}
