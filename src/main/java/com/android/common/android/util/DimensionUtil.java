package com.android.common.android.util;

import android.content.Context;

public class DimensionUtil {

	/**
	 * dip换算成像素，四舍五入
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds, e.g. 3dip at density 1.5 is 4.5, giving 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
