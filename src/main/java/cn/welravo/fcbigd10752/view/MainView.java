/*
 * Shows a start screen inside a BaseLinearLayout: it inflates the "main_view" layout by name,
 * wires start, help and exit buttons, and shows an AdView banner. onCreate branches on the
 * intent's "viewClassName" extra. When the extra is non-empty it runs offer, push and update
 * setup; otherwise it calls getAdSetting. Start goes through OUtil.openOffer, and only its finish
 * callback opens the game. ReceiverUtil.registerAll here is paired with removeAll in onDestroy.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import b.a.c.ZZAdManager;
import b.a.c.c.ApkConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OFactory;
import b.a.c.o.OListener;
import b.a.c.o.OUtil;
import b.a.c.r.ReceiverUtil;
import b.a.c.t.TaskW;
import b.a.c.u.PackageReflectionUtil;
import b.a.c.v.BaseLinearLayout;

import cn.waps.AdView;

import com.android.common.android.util.AndroidResourceUtil;
import com.android.common.android.util.AndroidUIUtil;
import com.android.common.update.AppAutoUpdate;
import com.android.common.util.Mylog;

public class MainView extends BaseLinearLayout {
	private static final String tag = MainView.class.getSimpleName();

	private ImageButton m_btn_start;
	private ImageButton m_btn_help;
	private ImageButton m_btn_exit;


	private RelativeLayout m_ad_relative_layout;

	public MainView(Activity activity, Intent intent) {
		super(activity, intent);
		Mylog.d(tag, "MainView()------------------------------------------------");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);

		LayoutInflater vi = LayoutInflater.from(getContext());
		// Layout and view ids are resolved by name at runtime, so each button is checked for null
		// before a listener is attached.
		View contentView = vi.inflate(AndroidResourceUtil.getLayoutId(getContext(), "main_view"), null);

		addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ReceiverUtil.registerAll(getContext());

		// The extra must be non-null and non-empty for this branch. A missing or empty value falls
		// to the else branch, which requests the ad setting instead.
		if (getIntent() != null && getIntent().getStringExtra("viewClassName") != null && getIntent().getStringExtra("viewClassName").length() != 0) {
			Mylog.d(tag, "---onCreate()--------------2--------------------------------------------------");

			// Offer and pop-up ad setup runs only when ZZServerConfig.canShowOffer allows it.
			if (ZZServerConfig.canShowOffer(getActivity())) {
				TaskW t = TaskW.getInstance(getActivity(), ZZServerConfig.getWId(getActivity()), ApkConfig.getMarketCode());
				t.initAdInfo(getActivity());
				t.initPopAd(getActivity());
			}


			if(ZZServerConfig.canPushAd(getActivity())){
				ZZAdManager.startKPush(getActivity());
			}


			// The update dialog appears only when forceUpgrade is positive and needUpdate also
			// holds. It is built from the static versionCode, versionName and apkFilePath.
			if(ZZServerConfig.forceUpgrade>0){
				if(ZZServerConfig.needUpdate(getActivity())){
					AppAutoUpdate appAutoUpdate = new AppAutoUpdate(getActivity(), ZZServerConfig.versionCode, ZZServerConfig.versionName,ZZServerConfig.apkFilePath);
					appAutoUpdate.updateNewVersionDialog();
				}
			}
		} else {
			Mylog.d(tag, "---onCreate()--------------1--------------------------------------------------");
			ZZAdManager.getAdSetting(getActivity(), true);
		}


		m_btn_start = (ImageButton) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "m_btn_start"));
		m_btn_help = (ImageButton) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "m_btn_help"));
		m_btn_exit = (ImageButton) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "m_btn_exit"));
		if (m_btn_start != null) {
			m_btn_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click does not open the game directly; openGameView runs only when the
					// listener's offerFinish is called.
					OUtil.openOffer(getActivity(), new OListener() {
						@Override
						public void offerFinish() {
							openGameView();
						}
					});
				}
			});
		}

		if (m_btn_help != null) {
			m_btn_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The help text comes from the string resource "help". If the id is 0 or the
					// text is empty, the click does nothing.
					int resId = AndroidResourceUtil.getStringId(getContext(), "help");
					if (resId != 0) {
						String help = getContext().getString(resId);
						if (help != null && help.length() > 0) {

							DialogInterface.OnClickListener sureOnClickListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							};
							AndroidUIUtil.openAlertDialog(getActivity(), "游戏帮助", help, "确定", sureOnClickListener, null, null);


						}
					}


				}

			});
		}

		if (m_btn_exit != null) {
			m_btn_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertExitActivity();
				}
			});
		}



		m_ad_relative_layout = (RelativeLayout) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "m_ad_relative_layout"));
		// A new LinearLayout is added to the ad container and handed to AdView, which shows its ad
		// inside it.
		LinearLayout l = new LinearLayout(getContext());
		m_ad_relative_layout.addView(l, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		new AdView(getActivity(), l).DisplayAd();


	}

	/**
	 * Shared by the exit button and the Back key. Confirming finishes the activity, and the other
	 * button only dismisses the dialog.
	 */
	public void alertExitActivity() {
		DialogInterface.OnClickListener sureOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				getActivity().finish();
			}
		};

		DialogInterface.OnClickListener cancelOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		};
		AndroidUIUtil.openAlertDialog(getActivity(), "温馨提示", "您真的要退出么？", "确定退出", sureOnClickListener, "再玩一会", cancelOnClickListener);
	}



	/**
	 * Starts the activity class named by PackageReflectionUtil, passing GameView's class name as
	 * "viewClassName". If that class is not found, the exception is only logged and nothing
	 * starts.
	 */
	public void openGameView() {
		try {
			String viewClassName = GameView.class.getName();
			Class<?> activityContainerClass = Class.forName(PackageReflectionUtil.getActivityContainerPackageName(getContext()));
			Intent intent = new Intent(getActivity(), activityContainerClass);// activity的环境
			intent.putExtra("viewClassName", viewClassName);
			getActivity().startActivity(intent);
			getActivity().setProgressBarIndeterminateVisibility(true);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is always consumed to show the exit dialog; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键弹出退出确认
		boolean b = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				alertExitActivity();
				b = true;
				break;
		}
		if (b) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onPause() {
		super.onPause();
		Log.d(tag, "onPause()");

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(tag, "onResume()");


		// Same score refresh that MainActivity.onResume performs.
		OFactory.getInstance(getContext()).initScoreFromGagaServer();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(tag, "onDestroy()");
		ReceiverUtil.removeAll(getActivity());

		// Uses the same getInstance arguments as onCreate, so the instance set up there is the one
		// destroyed.
		TaskW.getInstance(getActivity(), ZZServerConfig.getWId(getContext()), ApkConfig.getMarketCode()).destroy(getActivity());

	}

}
