/*
 * Shows a modal dialog that downloads an ad's APK, displays its progress and starts the download
 * itself. onCreate builds the layout in code, starts the download through FdFactory, and sends a
 * start report with app and device details on a background thread. The download service calls
 * fdProgressListener, which turns each callback into a Message for the static handler. The handler
 * updates the bar and texts, retries five seconds after an error, and sends a success message to
 * OfferListViewHandler once the downloaded size equals the total. The two buttons only send
 * messages to OfferListViewHandler, and dismiss removes the download entry for the ad's
 * notification id.
 */
package b.a.c.o;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ZZConfig;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdProgressListener;
import b.a.c.fd.FdService;
import b.a.c.t.TaskAd;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileDownUtil;

import java.lang.ref.WeakReference;

public class OfferDownloadDialog extends AlertDialog {
	private static final String tag = "OfferDownloadDialog";
	/**
	 * Created in a field initializer, so the handler binds to the Looper of the thread that
	 * constructs the dialog, and all its view updates run there.
	 */
	private OfferDownloadDialogHandler offerDownloadDialogHandler = new OfferDownloadDialogHandler(this);
	private OfferListViewHandler offerListViewHandler;
	private TaskAd taskAd;
	/**
	 * The two message codes that handleMessage tells apart; any other code is passed to the base
	 * Handler untouched.
	 */
	public static final int SHOW_DOWNLOAD_PROGRESS = 102;
	public static final int SHOW_DOWNLOAD_ERROR    = 103;
	private TextView titleText,baiText,sizeText;
	private Button btnCancel,btnConsole;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Never touches views directly; each callback becomes a Message, so the views are changed only
	 * inside handleMessage.
	 */
	private FdProgressListener fdProgressListener = new FdProgressListener(){

		public void postProgress(FdService fdService, String key, int id,
				int downSize ,int totalSize ,String filename) {
			Message msg = new Message();
			msg.what = SHOW_DOWNLOAD_PROGRESS;
			// The key is stored as obj and again as adId, because the handler copies both into the
			// success message.
			msg.obj = key;
			msg.getData().putInt("fdsId", id);
			msg.getData().putInt("downSize", downSize);
			msg.getData().putInt("totalSize", totalSize);
			msg.getData().putString("fileName", filename);
			msg.getData().putString("adId", key);
			offerDownloadDialogHandler.sendMessage(msg);
		}
		
		public void postError(FdService fdService, String key){
			Message msg = new Message();
			msg.what = SHOW_DOWNLOAD_ERROR;
			// Error messages carry only the key; the handler reads no bundle values for them.
			msg.obj = key;
			offerDownloadDialogHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Only stores its arguments; the views are null until onCreate calls initContentView.
	 */
	public OfferDownloadDialog(Context context,OfferListViewHandler myHandler,TaskAd ad) {
		super(context);
		this.context = context;
		offerListViewHandler = myHandler;
		taskAd = ad;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = initContentView();
		setContentView(v);
		// Outside touches do not close the dialog, so the download entry is removed only through
		// dismiss.
		this.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.9f;
		lp.dimAmount = 0.9f;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);	
		// The download starts when onCreate runs, before the start report is sent.
		startDownload();
		// Reports the start of the download to the server
		AndroidUtil.postReallyNewThread("adDownBegin", new Runnable(){
			public void run() {
				String urlStr ="http://stats.example/android/adDownBegin.do?packageName="+taskAd.getPackageName()
					+"&appNameEn="+AndroidManifestUtil.getAppNameEn(context)+"&marketCode="+ApkConfig.getMarketCode()
					+"&imei="+AndroidUtil.getIMEI(context,ZZConfig.adUserId)+"&versionCode="+AndroidManifestUtil.getLocalVersionCode(context)
					+"&sdk="+android.os.Build.VERSION.SDK;
				FileDownUtil.getHttpContent(urlStr);
			}
		});
	}
	
	public void startDownload(){
		String basePath = AndroidFileUtil.getStorageFileAbPath(context , "download");
		// The same notification id is later passed to FdFactory.remove by restartDownload and
		// dismiss.
		FdService fds = FdFactory.getInstance(taskAd.getApkUrl(), basePath, 5, fdProgressListener,
				taskAd.getAdId(),taskAd.getNotificationId());
		fds.startDownTask();
	}

	public void restartDownload(){
		// The old entry is removed before the visibility check. A retry that fires after the
		// dialog has closed therefore clears the failed task but does not start a new one.
		FdFactory.remove(taskAd.getNotificationId());
		if (!isShowing()) {
			return;
		}
		String basePath = AndroidFileUtil.getStorageFileAbPath(context , "download");
		FdService fds = FdFactory.getInstance(taskAd.getApkUrl(), basePath, 5, fdProgressListener,
				taskAd.getAdId(),taskAd.getNotificationId());
		fds.startDownTask();
	}
	
	/**
	 * Closes the dialog first, then removes the download entry for this ad's notification id.
	 */
	public void dismiss(){
		super.dismiss();
		FdFactory.remove(taskAd.getNotificationId());
	}
	
	public void show(){
		super.show();
	}
	
	
	/**
	 * Static, with only a weak reference to the dialog, so queued messages do not keep the dialog
	 * alive. If the dialog has been collected, messages are dropped.
	 */
	static class OfferDownloadDialogHandler extends Handler{
		WeakReference<OfferDownloadDialog> weakReference;
		OfferDownloadDialogHandler(OfferDownloadDialog dialog){
			weakReference = new WeakReference<OfferDownloadDialog>(dialog);
		}
		public void handleMessage(Message msg){
			final OfferDownloadDialog dialog = weakReference.get();
			if(dialog == null)
				return;
			if(msg.what == SHOW_DOWNLOAD_ERROR){
				// Shows a message that the download failed and will restart automatically in five
				// seconds.
				dialog.baiText.setText("下载出错，5秒之后自动重新下载");
				// The retry is posted on this same handler after 5000 ms. The runnable holds a
				// strong reference to the dialog until it runs.
				postDelayed(new Runnable() {
					public void run() {
						dialog.restartDownload();
					}
				}, 5*1000);
			}else if(msg.what == SHOW_DOWNLOAD_PROGRESS){
				int downSize = msg.getData().getInt("downSize");
				int totalSize = msg.getData().getInt("totalSize");
				// A zero or negative total is skipped, so there is no division by zero and no
				// update while the size is unknown.
				if(totalSize>0){
					// Example: downSize 2500 and totalSize 10000 give x 0.25 and xi 25, so the
					// texts show "25%" and "2500/10000". The cast truncates, so 9999/10000 shows
					// 99.
					float x = (float)(downSize*1.0f/totalSize);
					int xi = (int)(100*x);
					dialog.progressBar.setProgress(xi);
					dialog.baiText.setText(xi+"%");
					dialog.sizeText.setText(downSize+"/"+totalSize);
					// Completion is recognised only when the sizes match exactly. All bundle
					// values and obj are then copied to the list handler.
					if(downSize == totalSize){
						Message smsg = new Message();
						smsg.what = OfferListViewHandler.DOWN_APK_SUCCUSS;
						smsg.obj = msg.obj;
						smsg.getData().putInt("fdsId", msg.getData().getInt("fdsId"));
						smsg.getData().putInt("downSize", msg.getData().getInt("downSize"));
						smsg.getData().putInt("totalSize", msg.getData().getInt("totalSize"));
						smsg.getData().putString("fileName", msg.getData().getString("fileName"));
						smsg.getData().putString("adId", msg.getData().getString("adId"));
						dialog.offerListViewHandler.sendMessage(smsg);
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Stacks three sections in a RelativeLayout: the title at the top, the progress bar with its
	 * two text rows below it, and the button row below that.
	 */
	protected View initContentView(){
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setBackgroundColor(Color.parseColor("#FF245ddb"));
		rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		rl.setPadding(20, 20, 20, 20);
		// These ids exist only so the BELOW rules can refer to the title and middle sections.
		int HEAD_ID = 1000;
		{
			titleText = new TextView(getContext());
			titleText.setText(taskAd.getName());
			titleText.setId(HEAD_ID);
			titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			titleText.setPadding(5, 2, 5, 2);
			titleText.setMaxLines(2);
			titleText.setTextColor(Color.WHITE);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rl.addView(titleText,lp);
		}
		
		int MIDDLE_ID = 1001;
		{
			LinearLayout llMiddle = new LinearLayout(getContext());
			llMiddle.setOrientation(LinearLayout.VERTICAL);
			llMiddle.setId(MIDDLE_ID);
			progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
			progressBar.setMinimumHeight(10);
			progressBar.setProgress(0);
			progressBar.setMax(100);
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lpp.setMargins(20, 5, 20, 5);
			llMiddle.addView(progressBar,lpp);
			{
				LinearLayout ll2 = new LinearLayout(getContext());
				ll2.setOrientation(LinearLayout.HORIZONTAL);
				// A weight of 1 in the shared params splits the row evenly between the percentage
				// text and the size text.
				LinearLayout.LayoutParams lpp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
				
				baiText = new TextView(getContext());
				baiText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				baiText.setPadding(5, 2, 5, 2);
				baiText.setMaxLines(2);
				baiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
				ll2.addView(baiText,lpp2);
				
				sizeText = new TextView(getContext());
				sizeText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				sizeText.setPadding(5, 2, 5, 2);
				sizeText.setMaxLines(2);
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
				ll2.addView(sizeText,lpp2);
				// The margins from the progress bar's params are reused for the text row.
				llMiddle.addView(ll2,lpp);
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW,HEAD_ID);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rl.addView(llMiddle,lp);
		}
		int BOTTOM_ID = 1002;
		{
			LinearLayout llBottom = new LinearLayout(getContext());
			llBottom.setOrientation(LinearLayout.HORIZONTAL);
			llBottom.setId(BOTTOM_ID);
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
			btnConsole = new Button(getContext());
			btnConsole.setText("后台下载");
			btnConsole.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			llBottom.addView(btnConsole,lpp);
			btnCancel = new Button(getContext());
			btnCancel.setText("取消下载");
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			llBottom.addView(btnCancel,lpp);
			
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.BELOW,MIDDLE_ID);
			lp3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rl.addView(llBottom,lp3);
		}
		// Passes taskAd as obj so the list handler knows which ad moves to the background. The
		// dialog does not close itself here.
		btnConsole.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Message smsg = new Message();
				smsg.what = OfferListViewHandler.CLICK_DOWNLOAD_CONSOLE;
				smsg.obj = taskAd;
				offerListViewHandler.sendMessage(smsg);
			}
		});
		// The cancel message carries no payload, and the dialog neither dismisses nor stops the
		// download here.
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Message smsg = new Message();
				smsg.what = OfferListViewHandler.CLICK_DOWNLOAD_CANCEL;
				offerListViewHandler.sendMessage(smsg);
			}
		});
		return rl;
	}
	
	/**
	 * Call only after onCreate, because progressBar is created in initContentView. The value is on
	 * the 0–100 scale set there.
	 */
	public void setProgress(int progress){
		progressBar.setProgress(progress);
	}
}
