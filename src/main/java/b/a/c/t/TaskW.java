package b.a.c.t;

import android.app.Activity;
import android.content.Context;

import b.a.c.o.IONotifier;

import cn.waps.AdInfo;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.util.List;

/**
 * 万普积分墙的入口，调用转给万普SDK
 */
public class TaskW {

	private static TaskW instance;

	private AppConnect appConnect;

	private TaskW(Activity activity, String wId, String marketCode) {
		appConnect = AppConnect.getInstance(wId, marketCode, activity);
	}

	public static synchronized TaskW getInstance(Activity activity, String wId, String marketCode) {
		if (instance == null) {
			instance = new TaskW(activity, wId, marketCode);
		}
		return instance;
	}

	public void initAdInfo(Context context) {
		appConnect.initAdInfo();
	}

	public void initPopAd(Context context) {
		appConnect.initPopAd(context);
	}

	public List<AdInfo> getAdInfoList(Context context) {
		return appConnect.getAdInfoList();
	}

	/**
	 * 查询万普积分，结果交给iONotifier
	 */
	public void getPoints(Context context, final IONotifier iONotifier) {
		appConnect.getPoints(new UpdatePointsNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal) {
				iONotifier.getServerPointsSuccess(pointTotal);
			}

			public void getUpdatePointsFailed(String error) {
				iONotifier.getServerPointsFailed(error);
			}
		});
	}

	/**
	 * 花费万普积分，成功时把花费的数量交给iONotifier
	 */
	public void spendPoints(Context context, final int spendScore, final IONotifier iONotifier) {
		appConnect.spendPoints(spendScore, new UpdatePointsNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal) {
				iONotifier.spendServerPointsSuccess(spendScore);
			}

			public void getUpdatePointsFailed(String error) {
				iONotifier.spendServerPointsFailed(error);
			}
		});
	}

	public void downloadAd(Context context, String adId) {
		appConnect.downloadAd(context, adId);
	}

	public void destroy(Context context) {
		appConnect.close();
		instance = null;
	}
}
