/*
 * A Button that acts as one on-screen key. Its size and background come from the asset images
 * named by a KeyBoard, and a touch sends that board's key code to the WebView: key down on press
 * and key up on release. FloatKeyGroup creates, measures and places these views, records each
 * window's position through setPx/setPy, and calls destroy when removing them.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;

import b.a.c.o.OUtil;

import com.android.common.android.util.DimensionUtil;

public class KeyBoardView extends Button {
	private final String tag = KeyBoardView.class.getSimpleName();
	private Activity activity;
	
	public int toolBarHeight = 0;

	private int keyCode;

	private Runnable downRunnable;
	private Runnable upRunnable;

	private Drawable drawable;

	private StateListDrawable stateListDrawable;

	public KeyBoardView(Activity activity, final WebView webView, final KeyBoard keyBoard) {
		super(webView.getContext());
		this.activity = activity;
		
		// A background and size are set only when both image names are present; otherwise the
		// plain Button look and size stay.
		if (keyBoard.getBgDefault() != null && keyBoard.getBgPress() != null) {
			Bitmap bitmap = DrawableUtil.getBitmapFromAssets(getContext(), keyBoard.getBgDefault());
			int mw = bitmap.getWidth();
			int mh = bitmap.getHeight();
			// The image's pixel width and height go through dip2px and become the button's size.
			mw = DimensionUtil.dip2px(getContext(), mw);
			mh = DimensionUtil.dip2px(getContext(), mh);
			setWidth(mw);
			setHeight(mh);
			// The bitmap is needed only for its dimensions, so it is recycled once they are read.
			bitmap.recycle();

			// When both names are the same, one plain drawable is used; otherwise a state list
			// shows the press image while the key is pressed.
			if (keyBoard.getBgDefault().equals(keyBoard.getBgPress())) {
				drawable = OUtil.getDrawableFromAssets(getContext(), keyBoard.getBgDefault());
				setBackgroundDrawable(drawable);
			} else {
				stateListDrawable = DrawableUtil.getStateListDrawable(getContext(), keyBoard.getBgDefault(), keyBoard.getBgPress());
				setBackgroundDrawable(stateListDrawable);
			}
		}

		keyCode = keyBoard.getKeyCode();

		downRunnable = new Runnable() {
			@Override
			public void run() {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				webView.dispatchKeyEvent(keyEvent);
			}
		};

		upRunnable = new Runnable() {
			@Override
			public void run() {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
				webView.dispatchKeyEvent(keyEvent);
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		Log.d(tag, "onTouchEvent-----------------------------------pointerCount=" + pointerCount);

		// getAction() equals ACTION_DOWN or ACTION_UP only for the first or last pointer. Extra
		// fingers arrive as pointer actions and send no key event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upRunnable.run();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downRunnable.run();
		}

		// Passing the event to super keeps the button's pressed state working, which is what shows
		// the state list's press image.
		return super.onTouchEvent(event);
	}

	/**
	 * Detaches both drawables from this view so they no longer call back into it after its window
	 * is removed.
	 */
	public void destroy() {
		if (drawable != null) {
			drawable.setCallback(null);
		}

		if (stateListDrawable != null) {
			stateListDrawable.setCallback(null);
		}
	}

	private int px;
	private int py;

	public int getPx() {
		return px;
	}

	public void setPx(int px) {
		this.px = px;
	}

	public int getPy() {
		return py;
	}

	public void setPy(int py) {
		this.py = py;
	}
}
