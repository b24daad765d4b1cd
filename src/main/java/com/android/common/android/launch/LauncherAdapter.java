/*
 * List adapter that shows each installed app found by AppMarketUtil as a horizontal row of its
 * icon and label. The list is fetched once in the constructor, and composeItem builds every row
 * fresh without reusing convertView.
 */
package com.android.common.android.launch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class LauncherAdapter extends BaseAdapter {

	private List<LauncherItem> marketList;
	Activity activity;
	public LauncherAdapter(Activity activity) {
		this.activity=activity;
		// The list is read only here, so packages installed or removed later do not show until a
		// new adapter is made.
		this.marketList=AppMarketUtil.getExistMarketLauncherItemList(activity);
	}

	@Override
	public int getCount() {
		return marketList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return composeItem(position);
	}

	public View composeItem(int position){
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView iv=new ImageView(activity);
		iv.setImageDrawable(marketList.get(position).icon);
		layout.addView(iv);
		
		TextView tv = new TextView(activity);
		tv.setText(marketList.get(position).name);
		// Padding is in pixels: 10 on the left separates the text from the icon, and 5 on top
		// moves it down.
		tv.setPadding(10, 5, 0, 0);
		layout.addView(tv);
		return layout;
	}


}
