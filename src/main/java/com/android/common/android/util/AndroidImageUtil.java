package com.android.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AndroidImageUtil {

	/**
	 * 按不小于width x height的最大缩小倍数解码图片文件，不可读时返回null
	 */
	public static Bitmap decodeFileName(String fileName, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles while the next halving still covers the target, e.g. 4000x3000 for 1000x700
		// gives 4, decoding 1000x750.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(fileName, options);
	}

	/**
	 * 按原比例缩放到width x height以内
	 */
	public static Bitmap scaleToLimitScreen(Bitmap bitmap, int width, int height) {
		// The smaller ratio keeps the aspect, e.g. 800x400 into 400x400 gives 0.5 and 400x200.
		float scale = Math.min(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// Callers recycle the source, so one that already has the size is copied, not returned.
		return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
	}
}
