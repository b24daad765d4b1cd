package cn.waps;

import android.graphics.Bitmap;

/**
 * Stand-in for the Waps ad network SDK (outside code, not available here): one ad of its ad list,
 * holding only the fields the kit reads.
 */
public class AdInfo {

	private String adId;
	private String adName;
	private String adText;
	private Bitmap adIcon;
	private String adPackage;
	private String action;
	private String filesize;
	private String description;
	private String devName;
	private String version;

	public AdInfo(String adId, String adName, String adText, Bitmap adIcon, String adPackage,
			String action, String filesize, String description, String devName, String version) {
		this.adId = adId;
		this.adName = adName;
		this.adText = adText;
		this.adIcon = adIcon;
		this.adPackage = adPackage;
		this.action = action;
		this.filesize = filesize;
		this.description = description;
		this.devName = devName;
		this.version = version;
	}

	public String getAdId() {
		return adId;
	}

	public String getAdName() {
		return adName;
	}

	public String getAdText() {
		return adText;
	}

	public Bitmap getAdIcon() {
		return adIcon;
	}

	public String getAdPackage() {
		return adPackage;
	}

	public String getAction() {
		return action;
	}

	/** Size in megabytes, as text. */
	public String getFilesize() {
		return filesize;
	}

	public String getDescription() {
		return description;
	}

	public String getDevName() {
		return devName;
	}

	public String getVersion() {
		return version;
	}
}
