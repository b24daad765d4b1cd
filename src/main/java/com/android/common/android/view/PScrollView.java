package com.android.common.android.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 详情页使用的滚动容器
 */
public class PScrollView extends ScrollView {

	/**
	 * Only the code constructor exists, so this view cannot be inflated from XML.
	 */
	public PScrollView(Context context) {
		super(context);
	}
}
