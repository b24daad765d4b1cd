package cn.welravo.fcbigd10752.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Draggable floating key. Press sends key down, and release sends key up, after a drag too.
 */
public class KeyButton extends Button {
	private final String tag = KeyButton.class.getSimpleName();
	
	public int toolBarHeight = 0;
	
	private WindowManager.LayoutParams params;
	private WindowManager wm;

	private int keyCode;
	
	private Runnable downRunnable;
	private Runnable upRunnable;

	public KeyButton(final WebView webView, WindowManager.LayoutParams params, int toolBarHeight, final int keyCode) {
		super(webView.getContext());
		this.params = params;
		wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		this.toolBarHeight = toolBarHeight;
		this.keyCode = keyCode;

		downRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d(tag, "downRunnable----------keyCode=" + keyCode);
				webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			}
		};

		upRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d(tag, "upRunnable----------keyCode=" + keyCode);
				webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			}
		};
	}

	/**
	 * startX/startY are the touch offset inside the view; x/y the raw screen point of the event.
	 */
	private float startX, startY, x, y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();

		Log.d(tag, "------X: " + x + "------Y:" + y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(tag, "------action_down");
			startX = event.getX();
			startY = event.getY();
			downRunnable.run();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(tag, "------action_move");
			updatePosition(event);
			break;
		case MotionEvent.ACTION_UP:
			Log.d(tag, "------action_up");
			updatePosition(event);
			checkClick();
			startX = startY = 0;
			break;
		}

		// Every event is consumed, so Button's own click handling never runs.
		return true;
	}

	private void checkClick() {
		// Key up ends the press that ACTION_DOWN began, whether or not the key was dragged.
		upRunnable.run();
	}

	/**
	 * 移动KeyView位置
	 */
	private void updatePosition(MotionEvent e) {
		float moveX = e.getX();
		float moveY = e.getY();

		// 容错处理
		if (Math.abs(moveX - startX) > 2 || Math.abs(moveY - startY) > 2) {
			// The window origin is the raw pointer minus the grab offset, so the grab point stays
			// under the finger, e.g. raw 500 with offset 30 gives x 470.
			params.x = (int) (x - startX);
			params.y = (int) (y - startY);
			wm.updateViewLayout(this, params);
		}
	}
}
