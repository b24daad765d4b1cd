package b.a.c.t;

import android.content.Context;
import android.graphics.Bitmap;

import b.a.c.c.ConfigUtil;
import b.a.c.o.OfferAd;

import cn.waps.AdInfo;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.UrlUtil;

import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 保存在本地的广告任务，列表、详情、对话框和通知都读它
 */
public class TaskAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adId;
	/** 0：自己的广告（OfferAd），1：万普广告（AdInfo） */
	private int adType;
	private int notificationId;
	/** 推送类型：1点击看详情，其它点击就下载 */
	private int pushType;
	private String packageName;
	private String name;
	private String introduce;
	private String description;
	private String provider;
	private String iconUrl;
	private String version;
	private String apkUrl;
	/** 类型0为字节数，类型1为兆字节数 */
	private String apkFileSize;
	/** 下载到本地后的apk文件路径 */
	private String apkFileName;
	private String[] imageUrls;
	private int score;
	private int autoOpen;
	private boolean notificationPushCanCancel = true;
	private boolean notificationInstallCanCancel = true;

	/**
	 * 复制自己的广告的属性，相对地址按广告的基地址补全
	 */
	public static TaskAd copyOfferProperty(TaskAd taskAd, OfferAd offerAd) {
		taskAd.setAdType(0);
		taskAd.setAdId(offerAd.getAdId());
		taskAd.setPackageName(offerAd.getPackageName());
		taskAd.setName(offerAd.getTitle());
		taskAd.setIntroduce(offerAd.getIntroduce());
		taskAd.setDescription(offerAd.getDescription());
		taskAd.setProvider(offerAd.getProvider());
		taskAd.setVersion(offerAd.getApkVersion());
		taskAd.setScore(offerAd.getScore());
		taskAd.setAutoOpen(offerAd.getAutoOpen());
		taskAd.setApkFileSize(String.valueOf(offerAd.getApkFileSize()));
		taskAd.setIconUrl(UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(), offerAd.getIconFileName()));
		taskAd.setApkUrl(UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(), offerAd.getApkFileName()));
		String imageFileNames = offerAd.getImageFileNames();
		if (imageFileNames != null && imageFileNames.trim().length() > 0) {
			String[] imageUrls = imageFileNames.split(",");
			for (int i = 0; i < imageUrls.length; i++) {
				imageUrls[i] = UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(), imageUrls[i]);
			}
			taskAd.setImageUrls(imageUrls);
		}
		return taskAd;
	}

	/**
	 * 复制万普广告的属性，图标保存到广告的图标文件
	 */
	public static TaskAd copyWProperty(TaskAd taskAd, AdInfo adInfo, Context context) {
		taskAd.setAdType(1);
		taskAd.setAdId(adInfo.getAdId());
		taskAd.setPackageName(adInfo.getAdPackage());
		taskAd.setName(adInfo.getAdName());
		taskAd.setIntroduce(adInfo.getAdText());
		taskAd.setDescription(adInfo.getDescription());
		taskAd.setProvider(adInfo.getDevName());
		taskAd.setVersion(adInfo.getVersion());
		taskAd.setApkFileSize(adInfo.getFilesize());
		Bitmap icon = adInfo.getAdIcon();
		if (icon != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(ConfigUtil.getAbTaskAdIconFileName(context, adInfo.getAdId()));
				icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileCloseUtil.closeFileOutputStream(out);
			}
		}
		return taskAd;
	}

	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public int getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getApkFileSize() {
		return apkFileSize;
	}
	public void setApkFileSize(String apkFileSize) {
		this.apkFileSize = apkFileSize;
	}
	public String getApkFileName() {
		return apkFileName;
	}
	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}
	public String[] getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getAutoOpen() {
		return autoOpen;
	}
	public void setAutoOpen(int autoOpen) {
		this.autoOpen = autoOpen;
	}
	public boolean isNotificationPushCanCancel() {
		return notificationPushCanCancel;
	}
	public void setNotificationPushCanCancel(boolean notificationPushCanCancel) {
		this.notificationPushCanCancel = notificationPushCanCancel;
	}
	public void setNotificationInstallCanCancel(boolean notificationInstallCanCancel) {
		this.notificationInstallCanCancel = notificationInstallCanCancel;
	}
}
