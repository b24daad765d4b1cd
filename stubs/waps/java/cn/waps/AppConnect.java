package cn.waps;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Waps ad network SDK (outside code, not available here). It reaches no ad
 * network: the user's points are 0 and the ad list is empty unless a test's own call sets them,
 * spending takes points off that balance, and a download request is only recorded.
 */
public class AppConnect {

	private static AppConnect instance;

	private int points = 0;
	private List<AdInfo> adInfoList = new ArrayList<AdInfo>();
	private List<String> downloadAdIds = new ArrayList<String>();

	public static synchronized AppConnect getInstance(String appId, String marketCode, Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void initAdInfo() {
	}

	public void initPopAd(Context context) {
	}

	public List<AdInfo> getAdInfoList() {
		return new ArrayList<AdInfo>(adInfoList);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("金币", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount <= 0 || amount > points) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("金币", points);
	}

	public void downloadAd(Context context, String adId) {
		downloadAdIds.add(adId);
	}

	public void close() {
	}

	/** For tests: the points the user has earned. */
	public void setPoints(int points) {
		this.points = points;
	}

	/** For tests: the ads the network offers. */
	public void setAdInfoList(List<AdInfo> adInfoList) {
		this.adInfoList = new ArrayList<AdInfo>(adInfoList);
	}

	/** For tests: the ads whose download was asked for. */
	public List<String> getDownloadAdIds() {
		return downloadAdIds;
	}
}
