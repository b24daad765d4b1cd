/*
 * Posts ad notifications for a TaskAd and reports each display to an ad server. Both public show
 * methods build an Intent for a service class looked up by reflection, tag it with an action name
 * and the ad id, and hand it to showNotificationContentView. That method posts a custom-layout or
 * standard notification keyed by the ad's notification id. Each show method then sends a GET
 * report on a new thread, to a path chosen by ad type, and records the ad's package name through
 * ZZConfig. The detail variant also stores today's date in PConfig and starts downloading the ad's
 * images first.
 */
package b.a.c.s;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.p.PConfig;
import b.a.c.t.TaskAd;
import b.a.c.u.PackageReflectionUtil;

import com.android.common.android.util.AndroidImageUtil;
import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.DateUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NotificationUtil {
    private final static String tag = NotificationUtil.class.getSimpleName();


	/**
	 * 显示信息提示
	 */
	public static void showNotificationContentView(Context context, Intent intent, TaskAd taskAd, String cnt,
			String des, int resourceIdIcon, int flag, boolean playSound) {
		// Assigning flags outright discards any flag set before. The PendingIntent below uses the
		// notification id as its request code with FLAG_UPDATE_CURRENT, so a repeat call for the
		// same id updates that intent's extras instead of making a new one.
		Notification notification = new Notification(resourceIdIcon, cnt, System.currentTimeMillis());
		notification.flags = flag;
		// Without playSound, defaults stays 0, so the notification has no sound, vibration or
		// lights.
		if (playSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		// 设置下拉显示的View
		PendingIntent pd = PendingIntent.getService(context, taskAd.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// getIdentifier returns 0 when the host package has no layout named "bird". In that case
		// the else branch uses the standard template via setLatestEventInfo, with cnt as the title
		// and des as the text.
		int layout_id = context.getResources().getIdentifier("bird", "layout", context.getPackageName());
		if (layout_id != 0) {
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					layout_id);
	
			int id_img = context.getResources().getIdentifier("bird_icon", "id", context.getPackageName());
			// The icon is loaded from a file named per ad id. decodeFile returns null when the
			// file is missing or can't be decoded, and then the resource icon passed in is used
			// instead.
			String iconFileName = ConfigUtil.getAbTaskAdIconFileName(context, taskAd.getAdId());
			Bitmap bitmap = BitmapFactory.decodeFile(iconFileName);
			
			if (bitmap != null) {
				Bitmap scaledBitmap = AndroidImageUtil.scaleToLimitScreen(bitmap, 32, 32);
				rv.setImageViewBitmap(id_img, scaledBitmap);
				bitmap.recycle();
			} else {
				rv.setImageViewResource(id_img, resourceIdIcon);
			}
				
			int id_name = context.getResources().getIdentifier("bird_name", "id", context.getPackageName());
			rv.setTextViewText(id_name, cnt);
			int id_txt = context.getResources().getIdentifier("bird_description", "id", context.getPackageName());
			// A null or empty description is written as "", so the description view is set on
			// every path through this branch.
			if (des != null && des.length() != 0) {
				rv.setTextViewText(id_txt, des);
			} else {
				rv.setTextViewText(id_txt, "");
			}
			notification.contentView = rv;
			notification.contentIntent = pd;
		} else {
	        notification.setLatestEventInfo(context, cnt, des, pd);

		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces this ad's existing notification instead of
		// adding a second one.
		nm.notify(taskAd.getNotificationId(), notification);
		
	}
	
    /**
     * 显示点击后开始下载的通知，并向服务器上报展示
     */
    public static void showNotificationClickToDownload(Context context, TaskAd taskAd) {
    	try {
	        // The service class name is resolved at run time. If the class is not found, the catch
	        // below prints the trace, and nothing is shown, reported or saved.
	        Class<?> pServiceClass = Class.forName(PackageReflectionUtil.getPServicePackageName(context));
	        Intent intent = new Intent(context, pServiceClass);
	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP // 如果要启动的activity是当前活动的栈顶activity，则不重新创建
	                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        intent.putExtra("action", "clickNotificationDownloadStart");
	        intent.putExtra("adId", taskAd.getAdId());
	        
	        //添加通知
	        if (taskAd.isNotificationPushCanCancel()) {
	        	// Cancelable ads get FLAG_AUTO_CANCEL, so a tap dismisses them; all others get
	        	// FLAG_NO_CLEAR, so they survive clear-all. Both branches play sound.
	        	showNotificationContentView(context, intent, taskAd, taskAd.getName(), taskAd.getIntroduce(), android.R.drawable.sym_def_app_icon,
	            		Notification.FLAG_AUTO_CANCEL,
	            	    true);
	        } else {
	        	showNotificationContentView(context, intent, taskAd, taskAd.getName(), taskAd.getIntroduce(), android.R.drawable.sym_def_app_icon, 
	            		Notification.FLAG_NO_CLEAR
	            		,true);
	        }
	    	
			// The report runs on its own thread, so the network call stays off the caller's
			// thread. Nothing waits for it, so the package-name save below can run first.
			AndroidUtil.postReallyNewThread("wTaskAdOpenRunnable", 
	    			new Runnable() {
				
				@Override
				public void run() {
					// Ad type 0 reports to wppOpen.do and type 1 to wptOpen.do; any other type
					// sends no report. Every query value goes through encodeParam.
					if (taskAd.getAdType() == 0) {
						String url = "http://www.adserver.example/android/wppOpen.do?packageName="
								+ encodeParam(taskAd.getPackageName()) + "&appNameEn="
								+ encodeParam(AndroidManifestUtil.getAppNameEn(context)) + "&marketCode="
								+ encodeParam(ApkConfig.getMarketCode()) + "&imei=" + encodeParam(AndroidUtil.getIMEI(context, ZZConfig.adUserId))
								+ "&versionCode=" + encodeParam(AndroidManifestUtil.getLocalVersionCode(context));
							FileDownUtil.getHttpContent(url);
					} else if (taskAd.getAdType() == 1) {
						String url = "http://www.adserver.example/android/wptOpen.do?packageName="
								+ encodeParam(taskAd.getPackageName()) + "&appNameEn="
								+ encodeParam(AndroidManifestUtil.getAppNameEn(context)) + "&marketCode="
								+ encodeParam(ApkConfig.getMarketCode()) + "&imei=" + encodeParam(AndroidUtil.getIMEI(context, ZZConfig.adUserId))
								+ "&versionCode=" + encodeParam(AndroidManifestUtil.getLocalVersionCode(context));
							FileDownUtil.getHttpContent(url);
					}
				}
			});
			
			ZZConfig.savePushAdPackageName(taskAd, context);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
	
    /**
     * 显示点击后打开详情的通知，下载广告图片，并向服务器上报展示
     */
    public static void showNotificationClickToDetail(Context context, TaskAd taskAd) {
    	try {
	        Class<?> pServiceClass = Class.forName(PackageReflectionUtil.getPServicePackageName(context));
	        Intent intent = new Intent(context, pServiceClass);
	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP // 如果要启动的activity是当前活动的栈顶activity，则不重新创建
	                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        intent.putExtra("action", "clickNotificationShowDetail");
	        intent.putExtra("adId", taskAd.getAdId());
	        
	        //添加通知
	        if (taskAd.isNotificationPushCanCancel()) {
	        	showNotificationContentView(context, intent, taskAd, taskAd.getName(), taskAd.getIntroduce(), android.R.drawable.sym_def_app_icon,
	            		Notification.FLAG_AUTO_CANCEL,
	            	    true);
	        } else {
	        	showNotificationContentView(context, intent, taskAd, taskAd.getName(), taskAd.getIntroduce(), android.R.drawable.sym_def_app_icon, 
	            		Notification.FLAG_NO_CLEAR
	            		,true);
	        }

	        // Only this variant stamps today's date from DateUtil into PConfig and persists it.
	        PConfig.startPushTimerTaskDate = DateUtil.getToday1();
	    	PConfig.save(context);
		            
			// The image download starts on the calling thread, before the report thread is posted.
			downTaskAdImageFile(context, taskAd);
			AndroidUtil.postReallyNewThread("wTaskAdOpenRunnable", new Runnable() {
				
				@Override
				public void run() {
					if (taskAd.getAdType() == 0) {
						String url = "http://www.adserver.example/android/wppOpen.do?packageName="
								+ encodeParam(taskAd.getPackageName()) + "&appNameEn="
								+ encodeParam(AndroidManifestUtil.getAppNameEn(context)) + "&marketCode="
								+ encodeParam(ApkConfig.getMarketCode()) + "&imei=" + encodeParam(AndroidUtil.getIMEI(context, ZZConfig.adUserId))
								+ "&versionCode=" + encodeParam(AndroidManifestUtil.getLocalVersionCode(context));
						Mylog.d(tag, "showNotificationClickToTip------------------url=" + url);
							FileDownUtil.getHttpContent(url);
					} else if (taskAd.getAdType() == 1) {
						String url = "http://www.adserver.example/android/wptOpen.do?packageName="
								+ encodeParam(taskAd.getPackageName()) + "&appNameEn="
								+ encodeParam(AndroidManifestUtil.getAppNameEn(context)) + "&marketCode="
								+ encodeParam(ApkConfig.getMarketCode()) + "&imei=" + encodeParam(AndroidUtil.getIMEI(context, ZZConfig.adUserId))
								+ "&versionCode=" + encodeParam(AndroidManifestUtil.getLocalVersionCode(context));
						Mylog.d(tag, "showNotificationClickToTip------------------url=" + url);
							FileDownUtil.getHttpContent(url);
					}
				}
			});
			ZZConfig.savePushAdPackageName(taskAd, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Downloads each image URL of a type-0 ad to a file path built from the ad id and the URL. A
     * null ad, any other type, or a null or empty URL array returns without work. Files already on
     * disk with a nonzero length are skipped: with three URLs where only the second is already
     * saved, only the first and third are fetched.
     */
    public static void downTaskAdImageFile(Context context, TaskAd recIncom) {
    	if (recIncom == null) {
    		return;
    	}
    	if (recIncom.getAdType() == 0) {
    		if (recIncom.getImageUrls() == null || recIncom.getImageUrls().length == 0) {
    			return;
    		}
	    	for (int i = 0; i < recIncom.getImageUrls().length; i++) {
	    		String fileName = ConfigUtil.getAbTaskAdImageFileName(context, recIncom.getAdId(), recIncom.getImageUrls()[i]);
	    		
	    		File file = new File(fileName);
	    		
	    		// 文件不存在或为空时才下载
	    		if (!file.exists() || file.length() <= 0) {
		    		FileDownUtil.downFile(recIncom.getImageUrls()[i], fileName, recIncom.getImageUrls()[i]);
	    		}
	    	}
    	}
    }    

    /**
     * String.valueOf turns null into "null" and numbers into their decimal text, and then the
     * value is UTF-8 URL-encoded; for example, "a b&c" becomes "a+b%26c". Every Java platform
     * supports UTF-8, so the empty-string fallback is not reached in practice.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
