/*
 * Turns the what codes sent by OfferListView and its dialogs into calls back on that view, on the
 * thread that created this Handler. It holds the view only through a WeakReference, so messages
 * that arrive after the view has been collected are dropped. Ad type 0 goes through the in-app
 * download dialog, and type 1 is passed to TaskW.downloadAd.
 */
package b.a.c.o;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import b.a.c.ZZAdManager;
import b.a.c.c.ApkConfig;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.t.TaskAd;
import b.a.c.t.TaskW;

import com.android.common.android.util.AndroidUIUtil;

import java.lang.ref.WeakReference;

public class OfferListViewHandler extends Handler{
    
    public static final String tag = "OfferListViewHandler";
    
	/**
	 * The obj payload depends on the code. SHOW_DETAIL and OFFER_CLICK carry an OAdBean,
	 * CLICK_DOWNLOAD and CLICK_DOWNLOAD_CONSOLE carry a TaskAd, DOWN_APK_SUCCUSS carries the ad id
	 * with fileName in the data bundle, and INSTALL_SUCC carries the ad id.
	 */
	public static final int SHOW_DETAIL = 99;
	
	public static final int OFFER_CLICK = 100;
	
	public static final int OFFER_SUCCUSS = 101;
	
	public static final int SHOW_PROGRESS = 102;
	
	public static final int SHOW_PROGRESS_ERROR = 103;
	
	public static final int DOWN_APK_SUCCUSS = 104;
	
	public static final int CLICK_DOWNLOAD = 105;
	
	public static final int CLICK_CLOSE = 106;
	
	public static final int SHOW_DOWNLOAD_PROGRESS = 107;
	
	public static final int SHOW_DOWNLOAD_ERROR = 108;
	
	public static final int CLICK_DOWNLOAD_PAUSE = 109;
	
	public static final int CLICK_DOWNLOAD_CANCEL = 110;
	
	public static final int INSTALL_SUCC = 111;
	
	public static final int CLICK_DOWNLOAD_CONSOLE = 112;

    
    /**
     * Keeps the handler from holding the view alive while messages are still queued.
     */
    WeakReference<OfferListView> weakReference;
    
    /**
     * Package-private, so only classes in this package create it; OfferListView does so in its
     * onCreate.
     */
    OfferListViewHandler(OfferListView offerListView){
    	weakReference = new WeakReference<OfferListView>(offerListView);
    }
    
    @Override
	public void handleMessage(Message msg) {
		
		final OfferListView offerListView = weakReference.get();
		
		if (offerListView != null) {
			
			Context context = offerListView.getContext();
			
			if (msg.what == SHOW_DETAIL) {
				OAdBean oAdBean = (OAdBean)msg.obj;
				// Converts the list bean into a TaskAd. A null result skips every branch.
				TaskAd taskAd = oAdBean.saveTaskAd(offerListView.getContext());
				if (taskAd != null){
					// A positive isOfferShowDetail shows the detail dialog first. Otherwise this
					// case takes the same direct download path as OFFER_CLICK.
					if (ZZServerConfig.isOfferShowDetail > 0) {
						offerListView.showOfferDetailDialog(taskAd);
					} else {
						// 直接下载
						if(taskAd.getAdType() == 0) {
							// 先显示下载状态
							offerListView.showOfferDownloadDialog(taskAd);
						} else if(taskAd.getAdType() == 1) {
							TaskW.getInstance(offerListView.getActivity(),ZZServerConfig.getWId(context),
									ApkConfig.getMarketCode()).downloadAd(context, taskAd.getAdId());
						}
					}
				}
			} else if (msg.what == OFFER_CLICK) {
				OAdBean oAdBean = (OAdBean)msg.obj;
				TaskAd taskAd = oAdBean.saveTaskAd(offerListView.getContext());
				if (taskAd != null){
					if(taskAd.getAdType() == 0) {
						// 先显示下载状态
						offerListView.showOfferDownloadDialog(taskAd);
					} else if(taskAd.getAdType() == 1) {
						TaskW.getInstance(offerListView.getActivity(),ZZServerConfig.getWId(context),
								ApkConfig.getMarketCode()).downloadAd(context, taskAd.getAdId());
					}
				}
			} else if (msg.what == OFFER_SUCCUSS) {
				AndroidUIUtil.toastShort(offerListView.getActivity(),
						"任务完成", Gravity.CENTER, 0, 0);
				
				// The one-second delay lets the toast appear before the activity closes.
				postDelayed(new Runnable() {
					public void run() {
						offerListView.getActivity().finish();
					}
				}, 1000);
				
			} else if (msg.what == CLICK_CLOSE) {
				offerListView.closeDialog();
			} else if (msg.what == CLICK_DOWNLOAD_CANCEL) {
				offerListView.closeDialog();
			} else if (msg.what == DOWN_APK_SUCCUSS) {
				offerListView.closeDialog();
				// The ad id travels in obj and the downloaded file name in the bundle under
				// fileName; installApk prefers a name already stored on the cached TaskAd.
				String adId = (String)msg.obj;
				String fileName = msg.getData().getString("fileName");
				offerListView.installApk(adId, fileName);
			} else if (msg.what == INSTALL_SUCC) {
				offerListView.closeDialog();
			} else if (msg.what == CLICK_DOWNLOAD) {
				TaskAd taskAd = (TaskAd)msg.obj;
				if(taskAd.getAdType() == 0) {
					offerListView.showOfferDownloadDialog(taskAd);
				} else if(taskAd.getAdType() == 1) {
					TaskW.getInstance(offerListView.getActivity(),ZZServerConfig.getWId(context),
							ApkConfig.getMarketCode()).downloadAd(context, taskAd.getAdId());
				}
			} else if (msg.what == CLICK_DOWNLOAD_CONSOLE) {
				// Reloads the config before setting the console-download flag, so the save does
				// not overwrite other stored fields with stale values; the flag is persisted
				// before the download console starts.
				ZZConfig.init(context);
				ZZConfig.isConsoleDownload = 1;
				ZZConfig.save(context);
				
				offerListView.closeDialog();
				TaskAd taskAd = (TaskAd)msg.obj;
				
				ZZAdManager.startAdDownloadConsole(context, taskAd.getName(), taskAd.getAdId());
			}
		}
		
	}
    
    

}
