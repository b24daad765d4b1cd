package b.a.c.p;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdProgressListener;
import b.a.c.fd.FdService;
import b.a.c.s.NotificationUtil;
import b.a.c.t.TaskAd;
import b.a.c.u.PackageReflectionUtil;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.DateUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 推送服务，按intent中的action工作：
 * startPush一天最多推送一轮；clickNotificationShowDetail打开推送详情；
 * clickNotificationDownloadStart在后台下载广告的apk，通知中显示进度，下载完成后打开安装
 */
public class PService extends Service {
	private static final String tag = "PService";

	/** 每个通知最后显示的下载百分比 */
	private Map<Integer, Integer> percents = new ConcurrentHashMap<Integer, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getStringExtra("action");
		Mylog.d(tag, "onStartCommand action=" + action);
		if ("startPush".equals(action)) {
			AndroidUtil.postReallyNewThread("startPushRunnable", new Runnable() {
				public void run() {
					startPush();
				}
			});
		} else if ("clickNotificationShowDetail".equals(action)) {
			showDetail(intent.getStringExtra("adId"));
		} else if ("clickNotificationDownloadStart".equals(action)) {
			startDownload(intent.getStringExtra("adId"));
		}
		return START_NOT_STICKY;
	}

	/**
	 * 推送一轮：当天已推送过或安装了安全软件时不推送；未安装且未推送过的广告保存后取图标并通知
	 */
	protected void startPush() {
		ZZServerConfig.init(this);
		PConfig.init(this);
		String today = DateUtil.getToday1();
		if (today.equals(PConfig.startPushTimerTaskDate) || ZZServerConfig.hasInstallSecurityPackage(this)) {
			return;
		}
		List<TaskAd> pushAdList = ZZServerConfig.getPushAdList();
		if (pushAdList == null) {
			return;
		}
		PConfig.startPushTimerTaskDate = today;
		PConfig.save(this);
		ZZConfig.init(this);
		for (TaskAd taskAd : pushAdList) {
			if (AndroidUtil.haveInstalledPackage(this, taskAd.getPackageName())
					|| ZZConfig.hasPushAdPackageName(taskAd.getPackageName())) {
				continue;
			}
			FileUtil.saveObjectToFile(taskAd, ConfigUtil.getAbTaskAdObjectFileName(this, taskAd.getAdId()));
			FileDownUtil.downFile(taskAd.getIconUrl(),
					ConfigUtil.getAbTaskAdIconFileName(this, taskAd.getAdId()), taskAd.getIconUrl());
			if (taskAd.getPushType() == 1) {
				NotificationUtil.showNotificationClickToDetail(this, taskAd);
			} else {
				NotificationUtil.showNotificationClickToDownload(this, taskAd);
			}
		}
	}

	/**
	 * 在容器中打开推送详情
	 */
	protected void showDetail(String adId) {
		try {
			Class<?> containerClass = Class.forName(PackageReflectionUtil.getActivityContainerPackageName(this));
			Intent intent = new Intent(this, containerClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("viewClassName", PushDetailView.class.getName());
			intent.putExtra("adId", adId);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载广告的apk到download目录，通知中显示进度；没有保存的广告时什么也不做
	 */
	protected void startDownload(String adId) {
		final TaskAd taskAd = (TaskAd) FileUtil.loadFileToObject(ConfigUtil.getAbTaskAdObjectFileName(this, adId));
		if (taskAd == null) {
			return;
		}
		final int notificationId = taskAd.getNotificationId();
		// 已结束或出错的下载不能再启动，换一个新的
		FdService old = FdFactory.get(notificationId);
		if (old != null && (old.isFinished() || !old.isRunning())) {
			FdFactory.remove(notificationId);
		}
		percents.remove(notificationId);
		showDownloadNotification(taskAd, "开始下载", Notification.FLAG_NO_CLEAR);
		String basePath = AndroidFileUtil.getStorageFileAbPath(this, "download");
		FdService fdService = FdFactory.getInstance(taskAd.getApkUrl(), basePath, 5, new FdProgressListener() {
			public void postProgress(FdService fdService, String adId, int notificationId, int downSize,
					int totalSize, String saveFilePath) {
				if (totalSize <= 0) {
					return;
				}
				int percent = (int) (100L * downSize / totalSize);
				Integer last = percents.put(notificationId, percent);
				if (last != null && last == percent) {
					return;
				}
				if (percent < 100) {
					showDownloadNotification(taskAd, "已下载" + percent + "%", Notification.FLAG_NO_CLEAR);
				} else {
					showDownloadNotification(taskAd, "下载完成", Notification.FLAG_AUTO_CANCEL);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(saveFilePath)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
			}

			public void postError(FdService fdService, String error) {
				percents.remove(notificationId);
				showDownloadNotification(taskAd, "下载失败：" + error + "，点击重新下载", Notification.FLAG_AUTO_CANCEL);
			}
		}, taskAd.getAdId(), notificationId);
		fdService.startDownTask();
	}

	private void showDownloadNotification(TaskAd taskAd, String des, int flag) {
		Intent intent = new Intent(this, getClass());
		intent.putExtra("action", "clickNotificationDownloadStart");
		intent.putExtra("adId", taskAd.getAdId());
		NotificationUtil.showNotificationContentView(this, intent, taskAd, taskAd.getName(), des,
				android.R.drawable.stat_sys_download, flag, false);
	}
}
