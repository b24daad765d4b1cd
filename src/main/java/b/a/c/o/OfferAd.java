/*
 * Plain data holder for one offer entry, with a getter and setter for each field and no validation
 * or logic. Values are exactly what callers set; until then the String fields are null and the int
 * fields are 0. The entry describes an app to offer: its package, title, texts and icon, the score
 * it carries, the APK file with its size in bytes and referer, an action, its ad id, a string of
 * image file names and an auto-open value.
 */
package b.a.c.o;

public class OfferAd {
	//基地址
	private String baseUrl;
	//应用包名
	private String packageName;
	//应用名称
	private String title;
	//app的简单介绍
	private String introduce;
	//应用的描述
	private String description;
	//应用图标文件名
	private String iconFileName;
	//应用的分数
	private int score;
	//apk版本
	private String apkVersion;
	//apk提供者
	private String provider;	
	//apk文件名
	private String apkFileName;
	//apk文件大小多少多少字节
	private int apkFileSize;
	//apk的referer
	private String apkReferer;
	//应用的action
	private String action;
	//应用的id
	private String adId;
	//图片的名字
	private String imageFileNames;
	//是否自动打开
	private int autoOpen;
	
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getIconFileName() {
		return iconFileName;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}
	/**
	 * The score stored for this offer, as set by the caller; this class does no arithmetic on it.
	 */
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}	
	public String getApkVersion() {
		return apkVersion;
	}
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getApkFileName() {
		return apkFileName;
	}
	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}
	/**
	 * Stored as an int, so sizes above Integer.MAX_VALUE bytes cannot be held.
	 */
	public int getApkFileSize() {
		return apkFileSize;
	}
	public void setApkFileSize(int apkFileSize) {
		this.apkFileSize = apkFileSize;
	}
	public String getApkReferer() {
		return apkReferer;
	}
	public void setApkReferer(String apkReferer) {
		this.apkReferer = apkReferer;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	/**
	 * All image names are held in a single String; this class does not split it.
	 */
	public String getImageFileNames() {
		return imageFileNames;
	}
	public void setImageFileNames(String imageFileNames) {
		this.imageFileNames = imageFileNames;
	}
	/**
	 * An int rather than a boolean, so callers decide which values mean open automatically.
	 */
	public int getAutoOpen() {
		return autoOpen;
	}
	public void setAutoOpen(int autoOpen) {
		this.autoOpen = autoOpen;
	}	
}
