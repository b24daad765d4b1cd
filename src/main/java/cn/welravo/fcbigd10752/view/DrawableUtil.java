package cn.welravo.fcbigd10752.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;

import b.a.c.o.OUtil;

import com.android.common.util.FileCloseUtil;

import java.io.InputStream;

/**
 * Key images from the assets.
 */
public class DrawableUtil {

	/**
	 * Decodes an image in the assets, or returns null when it cannot be read.
	 */
	public static Bitmap getBitmapFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileCloseUtil.closeInputStream(in);
		}
	}

	/**
	 * Shows the pressed image while pressed and the default image otherwise. The pressed state
	 * comes first, because the first matching state wins.
	 */
	public static StateListDrawable getStateListDrawable(Context context, String bgDefault, String bgPress) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, OUtil.getDrawableFromAssets(context, bgPress));
		drawable.addState(new int[] {}, OUtil.getDrawableFromAssets(context, bgDefault));
		return drawable;
	}
}
