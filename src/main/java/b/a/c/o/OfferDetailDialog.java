package b.a.c.o;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import b.a.c.t.TaskAd;

/**
 * 积分墙广告详情对话框，内容为OfferDetailView，它的按钮把105/106发给积分墙
 */
public class OfferDetailDialog extends AlertDialog {
	private Activity activity;
	private OfferListViewHandler offerListViewHandler;
	private TaskAd taskAd;

	public OfferDetailDialog(Activity activity, OfferListViewHandler offerListViewHandler, TaskAd taskAd) {
		super(activity);
		this.activity = activity;
		this.offerListViewHandler = offerListViewHandler;
		this.taskAd = taskAd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new OfferDetailView(activity, offerListViewHandler, taskAd));
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.9f;
		lp.dimAmount = 0.9f;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
}
