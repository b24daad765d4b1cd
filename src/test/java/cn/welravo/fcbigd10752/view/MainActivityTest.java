package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * MainActivity started on its own: the page full screen with one floating window per key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.serverDown();
	}

	/**
	 * Only KeyBoardView windows count; any other window the activity adds is ignored.
	 */
	private static List<KeyBoardView> floatingKeys(WindowManager wm) {
		List<KeyBoardView> keys = new java.util.ArrayList<KeyBoardView>();
		for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
			if (view instanceof KeyBoardView) {
				keys.add((KeyBoardView) view);
			}
		}
		return keys;
	}

	@Test
	public void thePageFillsTheScreenWithAFloatingWindowPerKey() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		MyWebView webView = (MyWebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/game.html", shadowOf(webView).getLastLoadedUrl());

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		List<KeyBoardView> keys = floatingKeys(wm);
		// Six keys: four arrows and the A and B keys.
		assertEquals(6, keys.size());
		// All keys share one size, so the first key's measure serves for every position below.
		int w = keys.get(0).getMeasuredWidth();
		int h = keys.get(0).getMeasuredHeight();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// Arrows: left, up, right in a row, down under up, 20 from the left and bottom edges.
		int[][] expected = { { 20, screenHeight - 20 - 2 * h }, { 20 + w, screenHeight - 20 - 2 * h },
				{ 20 + 2 * w, screenHeight - 20 - 2 * h }, { 20 + w, screenHeight - 20 - h },
				// A and B in a row, 20 from the right and bottom edges.
				{ screenWidth - 20 - 2 * w, screenHeight - 20 - h }, { screenWidth - 20 - w, screenHeight - 20 - h } };
		for (int i = 0; i < keys.size(); i++) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) keys.get(i).getLayoutParams();
			assertEquals("key " + i, expected[i][0], params.x);
			assertEquals("key " + i, expected[i][1], params.y);
		}

		// Destroying the activity removes every floating key window it added.
		controller.pause().stop().destroy();
		assertTrue(floatingKeys(wm).isEmpty());
	}

	/**
	 * MotionEvent.obtain sets both the raw and the local position to rawX, rawY. The offset then
	 * moves only the local position to x, y. For example, raw 110, 210 with local 10, 10 is a
	 * touch 10 pixels inside a window placed at 100, 200.
	 */
	private static MotionEvent touch(int action, float rawX, float rawY, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				rawX, rawY, 0);
		event.offsetLocation(x - rawX, y - rawY);
		return event;
	}

	@Test
	public void aKeyButtonTapSendsDownAndUpAndADragMovesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyWebView webView = (MyWebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 100;
		params.y = 200;
		KeyButton keyButton = new KeyButton(webView, params, 0, 62);
		((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.addView(keyButton, params);

		ShadowLog.clear();
		keyButton.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 210, 10, 10));
		// A one-pixel move between down and up still counts as a tap: one down and one up are
		// sent, and the window stays at x 100.
		keyButton.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 111, 211, 11, 11));
		assertEquals("[0:62, 1:62]", GameTest.keysReceived().toString());
		assertEquals(100, params.x);

		ShadowLog.clear();
		keyButton.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 210, 10, 10));
		// Dragging by 50, 50 moves the window from 100, 200 to 150, 250. The key still sends
		// exactly one down and one up.
		keyButton.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 260, 60, 60));
		keyButton.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 260, 60, 60));
		assertEquals("[0:62, 1:62]", GameTest.keysReceived().toString());
		assertEquals(150, params.x);
		assertEquals(250, params.y);
	}
}
