package com.android.common.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUIUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.FilePathUtil;

import java.io.File;

/**
 * 提示新版本，用户同意后下载新版本的apk并打开安装
 */
public class AppAutoUpdate {

	private Activity activity;
	private int versionCode;
	private String versionName;
	private String apkFilePath;

	public AppAutoUpdate(Activity activity, int versionCode, String versionName, String apkFilePath) {
		this.activity = activity;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.apkFilePath = apkFilePath;
	}

	public void updateNewVersionDialog() {
		DialogInterface.OnClickListener sureOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs on the UI thread, so the download itself is moved to a new thread in
				// downloadAndInstall.
				downloadAndInstall();
			}
		};
		DialogInterface.OnClickListener cancelOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; nothing here records the refusal.
				dialog.cancel();
			}
		};
		AndroidUIUtil.openAlertDialog(activity, "软件更新", "发现新版本" + versionName + "(" + versionCode
				+ ")，是否下载更新？", "立即更新", sureOnClickListener, "以后再说", cancelOnClickListener);
	}

	/**
	 * 在新线程中下载到download目录，成功后在界面线程打开安装
	 */
	private void downloadAndInstall() {
		// The file name comes from the app's English name, not from the URL, so each update
		// replaces the same file.
		final String apkFile = FilePathUtil.getAbPathFileNameByWebPath(
				AndroidFileUtil.getStorageFileAbPath(activity, "download"),
				UpdateConfig.getApkName(AndroidManifestUtil.getAppNameEn(activity)));
		new Thread() {
			public void run() {
				// apkFilePath serves as both the URL and the Referer header.
				final boolean downloaded = FileDownUtil.downFile(apkFilePath, apkFile, apkFilePath);
				// Starting the installer and showing the toast touch the UI, so they go back to
				// the UI thread; the activity must still be usable then.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (downloaded) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(new File(apkFile)),
									"application/vnd.android.package-archive");
							activity.startActivity(intent);
						} else {
							AndroidUIUtil.toastShort(activity, "下载新版本失败", Gravity.CENTER, 0, 0);
						}
					}
				});
			}
		}.start();
	}
}
