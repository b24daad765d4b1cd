package cn.waps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Waps ad network SDK (outside code, not available here): the banner view puts a
 * plain placeholder banner into the given layout instead of fetching an ad.
 */
public class AdView {

	private Activity activity;
	private LinearLayout layout;

	public AdView(Activity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void DisplayAd() {
		TextView banner = new TextView(activity);
		banner.setText("广告");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.parseColor("#FF245ddb"));
		banner.setPadding(40, 10, 40, 10);
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
