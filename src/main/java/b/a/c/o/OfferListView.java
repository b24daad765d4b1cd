/*
 * Builds an offer-wall screen: a coloured title bar above a list of ads whose apps are not yet
 * installed, merged from TaskW's AdInfo list and ZZServerConfig's OfferAd list. Row taps, dialog
 * buttons and package-install broadcasts become Messages for OfferListViewHandler, which calls
 * back into the dialog methods, installApk and openApk. Points are credited through ZZServerConfig
 * in one fixed order: init, add to localTotalScore, increment isActiveFinish, save, then send
 * OFFER_SUCCUSS. onCreate must run before onResume or any handler callback, because it creates the
 * handler, the notifier and the merged list, and onDestroy undoes its receiver registration.
 */
package b.a.c.o;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.d.e.TbAdInstall;
import b.a.c.d.s.TbAdInstallService;
import b.a.c.t.TaskAd;
import b.a.c.t.TaskW;
import b.a.c.u.OpenActivityUtil;
import b.a.c.v.BaseLinearLayout;

import cn.waps.AdInfo;

import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.DateUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle calls come from BaseLinearLayout. The adapter and the click listener both index into
 * the same oAdBeans list, so the order built in initOAdBeans is the row order.
 */
public class OfferListView extends BaseLinearLayout {

	private static final String tag = "OfferListView";

	private ListView listView;

	private OfferListAdapter offerListAdapter;

	private OfferDetailDialog offerDetailDialog;
	private OfferDownloadDialog offerDownloadDialog;

	/**
	 * Non-null only between registration in onCreate and unregistration in onDestroy. The null
	 * checks on both sides keep it from being registered or unregistered twice.
	 */
	private OInstallReceiver oInstallReceiver;

	private OfferListViewHandler offerListViewHandler;

	/**
	 * Passed to TaskW for both the points query and the spend, so one object receives every
	 * server-points result for this view.
	 */
	private IONotifier iOffersNotifier;

	private TextView titleText;
	private String appName;// 本软件名称
	
	/**
	 * The two raw ad sources are kept after the merge because the install receiver looks up offers
	 * in offerAds, not in the filtered oAdBeans.
	 */
	private List<AdInfo> adInfos;
	private List<OfferAd> offerAds;
	private List<OAdBean> oAdBeans;
	
	public OfferListView(Activity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		offerListViewHandler = new OfferListViewHandler(this);

		// The callbacks chain. The getPoints call in onResume reports the server total here, a
		// positive total is spent in full through spendPoints with this same notifier, and only a
		// successful spend credits the local score and ends the task.
		iOffersNotifier = new IONotifier() {

			@Override
			public void spendServerPointsSuccess(int spendScore) {
				// 更改服务器端积分
				ZZServerConfig.init(getContext());
				// Reloads before adding so the increment applies to the persisted values. For
				// example, a stored 30 plus a spend of 20 saves 50.
				ZZServerConfig.localTotalScore += spendScore;
				ZZServerConfig.isActiveFinish++;
				ZZServerConfig.save(getContext());
				
				// 通知任务完成
				Message msg = new Message();
				msg.what = OfferListViewHandler.OFFER_SUCCUSS;
				offerListViewHandler.sendMessage(msg);
				
				// 保存安全数据到Gaga服务器
				OFactory.getInstance(getContext()).addScoreToGagaServer(
						spendScore, 1);

			}

			@Override
			public void spendServerPointsFailed(String error) {
				// Saves without touching the score fields, so whatever ZZServerConfig currently
				// holds is persisted unchanged.
				ZZServerConfig.save(getContext());
			}

			@Override
			public void getServerPointsSuccess(int totalScore) {
				// A zero or negative total skips the spend, so nothing is credited and no
				// OFFER_SUCCUSS is sent.
				if (totalScore > 0) {
					TaskW.getInstance(getActivity(),
							ZZServerConfig.getWId(getContext()),
							ApkConfig.getMarketCode()).spendPoints(
							getContext(), totalScore, iOffersNotifier);
				}
			}

			@Override
			public void getServerPointsFailed(String error) {
			}

		};

		// 获取所有AdInfo广告
		adInfos = TaskW.getInstance(getActivity(),
				ZZServerConfig.getWId(getContext()),
				ApkConfig.getMarketCode()).getAdInfoList(getContext());

		// 获取所有OfferAd广告
		offerAds = ZZServerConfig.getOfferAdList();
		
		// Must follow the loading of adInfos and offerAds, because initOAdBeans reads those
		// fields. The merged list is persisted before the list view is built from it.
		oAdBeans = initOAdBeans();
		ZZServerConfig.save(getContext(), oAdBeans);
		// 获取本软件名称
		appName = "本软件";
		int appNameId = getResources().getIdentifier("app_name", "string",
				getContext().getPackageName());
		if (appNameId != 0) {
			appName = getResources().getString(appNameId);
		}

		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(0, 0, 0, 0);
		this.setGravity(Gravity.CENTER);

		// The title is built after appName is resolved, because initTop substitutes appName into
		// the tip text.
		LinearLayout top = initTop();
		addView(top, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout bottom = initBottom();
		// A weight of 1 gives the list all the height left below the wrap-content title.
		addView(bottom, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1f));

		// 检测安装成功的广播
		if (oInstallReceiver == null) {
			oInstallReceiver = new OInstallReceiver();
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_PACKAGE_ADDED);
			// Package-added broadcasts carry a package: URI, so without this scheme the filter
			// would match none of them.
			filter.addDataScheme("package");
			getContext().registerReceiver(oInstallReceiver, filter);
		}

	}
	
	
	/**
	 * A positive isWVIP puts AdInfo entries first and OfferAd entries after them; otherwise
	 * OfferAd entries come first. Both helpers drop ads whose package is already installed.
	 */
	private List<OAdBean> initOAdBeans() {
		List<OAdBean> list = new ArrayList<OAdBean>();
		
		if(ZZServerConfig.isWVIP > 0){
			// 把万普广告排在前面
			addAdInfos(list, adInfos);
			// 把限时推广排在后面
			addOfferAds(list, offerAds);
		} else {
			addOfferAds(list, offerAds);
			addAdInfos(list, adInfos);
		}
		
		return list;
	}
	
	/**
	 * Appends entries in source order. A null or empty source adds nothing, and any offer whose
	 * package is already installed on the device is skipped.
	 */
	private void addOfferAds(List<OAdBean> list , List<OfferAd> offerAds){
		// 实例化广告列表对象
		if (offerAds != null && !offerAds.isEmpty()) {
			int size = offerAds.size();
			for (int i = 0; i < size; i++) {
				OfferAd offerAd = offerAds.get(i);
				// 判断是否安装
				if (!AndroidUtil.haveInstalledPackage(getContext(),
						offerAd.getPackageName())) {
					list.add(new OAdBean(offerAd));
				}
			}
		}
	}
	
	/**
	 * Same filtering as addOfferAds, but AdInfo gives its package through getAdPackage.
	 */
	private void addAdInfos(List<OAdBean> list , List<AdInfo> adInfos){
		// 实例化广告列表对象
		if (adInfos != null && !adInfos.isEmpty()) {
			int size = adInfos.size();
			for (int i = 0; i < size; i++) {
				AdInfo adInfo = adInfos.get(i);
				// 判断是否安装
				if (!AndroidUtil.haveInstalledPackage(getContext(),
						adInfo.getAdPackage())) {
					list.add(new OAdBean(adInfo));
				}
			}
		}
	}


	/**
	 * Linear search over the raw offerAds list, so an offer hidden at onCreate because it was
	 * installed can still match. Returns the first match, or null when the name is null or nothing
	 * matches. AdInfo entries are never searched.
	 */
	private OfferAd getOfferAdByPackageNameInOfferAds(String packageName) {
		if (this.offerAds != null && !this.offerAds.isEmpty()) {
			for (int i = 0; i < this.offerAds.size(); i++) {
				OfferAd offerAd = this.offerAds.get(i);
				if (packageName != null
						&& packageName.equals(offerAd.getPackageName())) {
					return offerAd;
				}
			}
		}

		return null;
	}

	private LinearLayout initBottom() {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		listView = new ListView(getContext());
		offerListAdapter = new OfferListAdapter(getContext(), oAdBeans,
				offerListViewHandler);
		listView.setBackgroundDrawable(OfferListAdapter
				.getDrawableOfferListSelector());
		listView.setAdapter(offerListAdapter);
		listView.setSelection(0);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message msg = new Message();
				msg.what = OfferListViewHandler.SHOW_DETAIL;
				// The position maps straight into oAdBeans, which is valid because the adapter was
				// built on this same list.
				msg.obj = oAdBeans.get(position);
				offerListViewHandler.sendMessage(msg);
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.addView(listView, layoutParams);

		return linearLayout;
	}

	private LinearLayout initTop() {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.parseColor("#FF245ddb"));

		titleText = new TextView(getContext());
		// Every literal occurrence of appName in the configured tip is replaced by the resolved
		// name, so a tip that contains it twice gets both occurrences replaced.
		String taskTip = ApkConfig.getTaskTip().replace("appName", appName);
		titleText.setText(taskTip);
		titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleText.setPadding(5, 2, 5, 2);
		titleText.setMaxLines(2);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		linearLayout.addView(titleText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return linearLayout;
	}

	/**
	 * Does nothing before onCreate has created the adapter.
	 */
	public void refreshData() {
		if (offerListAdapter != null) {
			offerListAdapter.notifyDataSetChanged();
		}
	}

	public void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 主动查询服务器端累积积分
		TaskW.getInstance(getActivity(), ZZServerConfig.getWId(getContext()),
				ApkConfig.getMarketCode()).getPoints(getContext(),
				iOffersNotifier);

		// Reports that the list was opened, on a separate thread so the blocking HTTP request
		// stays off the UI thread. The response is ignored.
		AndroidUtil.postReallyNewThread("appOfferOpenOfferListRunnable",
				new Runnable() {
					public void run() {
						String url = "http://www.server.example/android/"
								+ "appOfferOpenOfferList.do?appNameEn="
								+ AndroidManifestUtil
										.getAppNameEn(getContext())
								+ "&marketCode="
								+ ApkConfig.getMarketCode()
								+ "&imei="
								+ AndroidUtil.getIMEI(getContext(),
										ZZConfig.adUserId)
								+ "&versionCode="
								+ AndroidManifestUtil
										.getLocalVersionCode(getContext());
						FileDownUtil.getHttpContent(url);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 卸载广播监听器
		if (oInstallReceiver != null) {
			// Unregisters on the same context used to register in onCreate, then clears the field
			// so a second onDestroy does nothing.
			getContext().unregisterReceiver(oInstallReceiver);
			oInstallReceiver = null;
		}

	}

	/**
	 * Closes any open dialog first, so at most one of the detail and download dialogs is showing
	 * at a time.
	 */
	public void showOfferDetailDialog(TaskAd taskAd) {
		closeDialog();
		offerDetailDialog = new OfferDetailDialog(getActivity(),
				offerListViewHandler, taskAd);
		offerDetailDialog.show();
	}

	public void showOfferDownloadDialog(TaskAd taskAd) {
		closeDialog();
		offerDownloadDialog = new OfferDownloadDialog(getActivity(),
				offerListViewHandler, taskAd);
		offerDownloadDialog.show();
	}

	/**
	 * Cancels and drops each dialog that is present; with none open it does nothing.
	 */
	public void closeDialog() {
		if (offerDetailDialog != null) {
			offerDetailDialog.cancel();
			offerDetailDialog = null;
		}
		if (offerDownloadDialog != null) {
			offerDownloadDialog.cancel();
			offerDownloadDialog = null;
		}
	}

	/**
	 * Works only when a TaskAd was cached on disk under adId; otherwise nothing happens. It
	 * launches the app, reports the install end, credits taskAd.getScore(), sends OFFER_SUCCUSS
	 * (the handler then finishes the activity one second later) and records the open in the local
	 * database.
	 */
	public void openApk(String adId) {
		String filePath = ConfigUtil.getAbTaskAdObjectFileName(getContext(),
				adId);
		if (FileUtil.exits(filePath)) {
			final TaskAd taskAd = (TaskAd) FileUtil
					.loadFileToObject(filePath);
			if (taskAd != null) {
				// This one package is opened through OpenActivityUtil rather than through its
				// launch intent.
				if (taskAd.getPackageName().equals("com.oupeng.mini.android")) {
					OpenActivityUtil.openOuPeng(getActivity());
				} else {
					Intent intent = getContext().getPackageManager()
							.getLaunchIntentForPackage(taskAd.getPackageName());
					getActivity().startActivity(intent);
				}

				AndroidUtil.postReallyNewThread("adInstallEnd",
						new Runnable() {
							public void run() {
								String url = "http://www.server.example/android/"
										+ "adInstallEnd.do?packageName="
										+ taskAd.getPackageName()
										+ "&appNameEn="
										+ AndroidManifestUtil
												.getAppNameEn(getContext())
										+ "&marketCode="
										+ ApkConfig.getMarketCode()
										+ "&imei="
										+ AndroidUtil.getIMEI(getContext(),
												ZZConfig.adUserId)
										+ "&versionCode="
										+ AndroidManifestUtil
												.getLocalVersionCode(getContext())
										+ "&sdk=" + Build.VERSION.SDK;
								FileDownUtil.getHttpContent(url);
							}
						});

				// 更改服务器端积分
				ZZServerConfig.init(getContext());
				// Credits the ad's full score. For example, a stored 100 plus a score of 50 saves
				// 150.
				ZZServerConfig.localTotalScore += taskAd.getScore();
				ZZServerConfig.isActiveFinish ++;
				ZZServerConfig.save(getContext());
				
				// 保存安全数据到Gaga服务器
				OFactory.getInstance(getContext()).addScoreToGagaServer(
						taskAd.getScore(), 100);
				
				// 通知任务完成
				Message msg = new Message();
				msg.what = OfferListViewHandler.OFFER_SUCCUSS;
				offerListViewHandler.sendMessage(msg);

				// 保存安装数据到本地数据库
				TbAdInstallService tbAdInstallService = new TbAdInstallService(getContext(), ConfigUtil.getAbAdDbFileName(getContext()));
				TbAdInstall tbAdInstall = tbAdInstallService
						.findByPackageName(taskAd.getPackageName());
				// Records whether a row already existed: merge updates that row, while save
				// inserts the new one.
				boolean mergeFlag = true;
				if (tbAdInstall == null) {
					mergeFlag = false;
					tbAdInstall = new TbAdInstall();
					tbAdInstall.setName(taskAd.getName());
					tbAdInstall.setPackageName(taskAd.getPackageName());
				}
				String time = DateUtil.getToday();
				tbAdInstall.setHaveInstalled(1);
				tbAdInstall.setInstallTime(time);
				if (taskAd.getAutoOpen() > 0) {
					tbAdInstall.setNeedAutoOpen(1);
				}
				tbAdInstall.setLastOpenTime(time);
				// Opening counts as the first open, so the last-open time becomes today and the
				// open count becomes 1, overwriting any earlier values on a merged row.
				tbAdInstall.setOpenTimes(1);
				if (mergeFlag) {
					tbAdInstallService.merge(tbAdInstall);
				} else {
					tbAdInstallService.save(tbAdInstall);
				}
				// Each call creates its own service on the database file and closes it before
				// returning.
				tbAdInstallService.closeDb();
			}
		}
	}

	/**
	 * Runs after a download finishes. If the cached TaskAd has no APK file name, fileName is
	 * stored and saved back to disk, so later calls use the stored path instead of the argument.
	 */
	public void installApk(String adId, String fileName) {
		String filePath = ConfigUtil.getAbTaskAdObjectFileName(getContext(),
				adId);
		if (FileUtil.exits(filePath)) {
			Mylog.d(tag, "installApk----adId=" + adId);
			final TaskAd taskAd = (TaskAd) FileUtil
					.loadFileToObject(filePath);
			if (taskAd != null) {
				Mylog.d(tag, "installApk----taskAd.getApkFileName()="
						+ taskAd.getApkFileName());
				if (taskAd.getApkFileName() == null
						|| taskAd.getApkFileName().length() == 0) {
					taskAd.setApkFileName(fileName);
					FileUtil.saveObjectToFile(taskAd, filePath);
				}

				// NEW_TASK plus the APK MIME type hands the file to the system installer. The
				// install result is seen only through OInstallReceiver.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.fromFile(new File(taskAd.getApkFileName())),
						"application/vnd.android.package-archive");
				getActivity().startActivity(intent);

				AndroidUtil.postReallyNewThread("adDownEnd", new Runnable() {
					public void run() {
						String url = "http://www.server.example/android/"
								+ "adDownEnd.do?packageName="
								+ taskAd.getPackageName() + "&appNameEn="
								+ AndroidManifestUtil.getAppNameEn(getContext())
								+ "&marketCode=" + ApkConfig.getMarketCode()
								+ "&imei="
								+ AndroidUtil.getIMEI(getContext(),
										ZZConfig.adUserId) + "&versionCode="
								+ AndroidManifestUtil.getLocalVersionCode(getContext())
								+ "&sdk=" + Build.VERSION.SDK;
						FileDownUtil.getHttpContent(url);
					}
				});

				// 保存下载数据到本地数据库
				TbAdInstallService tbAdInstallService = new TbAdInstallService(
						getContext(), ConfigUtil.getAbAdDbFileName(getContext()));
				TbAdInstall tbAdInstall = tbAdInstallService
						.findByPackageName(taskAd.getPackageName());
				// Inserts a not-installed row only when none exists. An existing row is left
				// untouched, so downloading again never resets its install data.
				if (tbAdInstall == null) {
					tbAdInstall = new TbAdInstall();
					tbAdInstall.setName(taskAd.getName());
					tbAdInstall.setPackageName(taskAd.getPackageName());
					tbAdInstall.setHaveInstalled(0);
					tbAdInstall.setInstallTime(null);
					if (taskAd.getAutoOpen() > 0) {
						tbAdInstall.setNeedAutoOpen(1);
					}
					tbAdInstall.setLastOpenTime(null);
					tbAdInstall.setOpenTimes(0);
					tbAdInstallService.save(tbAdInstall);
				}

				tbAdInstallService.closeDb();
			}
		}
	}

	//安装推广应用
	private class OInstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// The data string has the form package:name, and dropping its first 8 characters
				// (the length of package:) leaves the package name.
				final String packageName = intent.getDataString().substring(8);
				// Only packages found in offerAds are handled here; installs of AdInfo apps or
				// unrelated apps are ignored.
				final OfferAd offerAd = getOfferAdByPackageNameInOfferAds(packageName);
				if (offerAd != null) {
					// 刷新客户端信息
					Message msg = new Message();
					// The handler answers INSTALL_SUCC by closing any open dialog.
					msg.what = OfferListViewHandler.INSTALL_SUCC;
					msg.obj = offerAd.getAdId();
					offerListViewHandler.sendMessage(msg);

					AndroidUtil.postReallyNewThread("adInstallEndRunnable",
							new Runnable() {
								public void run() {
									String url = "http://www.server.example/android/"
											+ "adInstallEnd.do?packageName="
											+ packageName + "&appNameEn="
											+ AndroidManifestUtil.getAppNameEn(context)
											+ "&marketCode="
											+ ApkConfig.getMarketCode()
											+ "&imei="
											+ AndroidUtil.getIMEI(context,
													ZZConfig.adUserId)
											+ "&versionCode="
											+ AndroidManifestUtil.getLocalVersionCode(context)
											+ "&sdk=" + Build.VERSION.SDK;
									FileDownUtil.getHttpContent(url);
								}
							});

					// 保存安装数据到本地数据库

					TbAdInstallService tbAdInstallService = new TbAdInstallService(
							context, ConfigUtil.getAbAdDbFileName(context));
					TbAdInstall tbAdInstall = tbAdInstallService
							.findByPackageName(offerAd.getPackageName());
					boolean mergeFlag = true;
					if (tbAdInstall == null) {
						mergeFlag = false;
						tbAdInstall = new TbAdInstall();
						tbAdInstall.setName(offerAd.getTitle());
						tbAdInstall.setPackageName(offerAd.getPackageName());
					}
					String time = DateUtil.getToday();
					tbAdInstall.setHaveInstalled(1);
					tbAdInstall.setInstallTime(time);
					if (offerAd.getAutoOpen() > 0) {
						tbAdInstall.setNeedAutoOpen(1);
					}
					// Installing alone records no open, so the last-open time is cleared and the
					// count set to 0. The openApk call below then overwrites both with today and 1
					// when a cached TaskAd exists for this ad id.
					tbAdInstall.setLastOpenTime(null);
					tbAdInstall.setOpenTimes(0);
					if (mergeFlag) {
						tbAdInstallService.merge(tbAdInstall);
					} else {
						tbAdInstallService.save(tbAdInstall);
					}
					tbAdInstallService.closeDb();

					// 推广点数
					openApk(offerAd.getAdId());
				}
			}
		}
	}

}
