package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import b.a.c.c.ZZServerConfig;
import b.a.c.o.OfferListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game in the container, opened from the menu's Start, and the offer gate in front of it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.serverDown();
		context = RuntimeEnvironment.getApplication();
	}

	/** Start on a menu opened from the launcher; returns what it started, or null. */
	private Intent pressStart() {
		ViewHostActivity menu = Robolectric.buildActivity(ViewHostActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		menu.findViewById(R.id.m_btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	private ActivityController<ViewHostActivity> openGame() {
		Intent intent = pressStart();
		assertEquals(GameView.class.getName(), intent.getStringExtra("viewClassName"));
		assertEquals(ViewHostActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ViewHostActivity.class, intent).setup();
	}

	private static MotionEvent touch(int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	@Test
	public void startOpensThePageWithTheKeyGroupsOverIt() {
		ViewHostActivity game = openGame().get();
		View root = game.findViewById(android.R.id.content);
		MyWebView webView = TestSupport.find(root, MyWebView.class).get(0);
		assertEquals("file:///android_asset/game.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

		KeyGroupLayout keys = TestSupport.find(root, KeyGroupLayout.class).get(0);
		assertEquals(2, keys.getChildCount());
		// config.db: four arrows as three over one at the bottom left, A and B in a row at the
		// bottom right.
		RelativeLayout.LayoutParams arrows = (RelativeLayout.LayoutParams) keys.getChildAt(0).getLayoutParams();
		assertTrue(keys.getChildAt(0) instanceof KeyLayoutDing);
		assertEquals(RelativeLayout.TRUE, arrows.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(RelativeLayout.TRUE, arrows.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(20, arrows.leftMargin);
		assertEquals(20, arrows.bottomMargin);
		RelativeLayout.LayoutParams actions = (RelativeLayout.LayoutParams) keys.getChildAt(1).getLayoutParams();
		assertTrue(keys.getChildAt(1) instanceof KeyLayoutHeng);
		assertEquals(RelativeLayout.TRUE, actions.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(20, actions.rightMargin);
		assertEquals(6, TestSupport.find(keys, KeyBoardView.class).size());

		// The keys stand over the page, within the screen.
		int[] location = new int[2];
		KeyBoardView down = TestSupport.find(keys.getChildAt(0), KeyBoardView.class).get(3);
		down.getLocationInWindow(location);
		assertEquals(root.getHeight() - 20 - down.getHeight(), location[1]);
	}

	/** The key events MyWebView.dispatchKeyEvent received, as action:keyCode. */
	static List<String> keysReceived() {
		List<String> received = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyWebView")) {
			received.add(item.msg.replaceAll(".*e.action=(\\d+)-*e.keyCode=(\\d+)", "$1:$2"));
		}
		return received;
	}

	@Test
	public void pressingAndReleasingAKeySendsItToThePage() {
		ViewHostActivity game = openGame().get();
		List<KeyBoardView> keys = TestSupport.find(game.findViewById(android.R.id.content), KeyBoardView.class);
		ShadowLog.clear();
		keys.get(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		keys.get(0).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		keys.get(4).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		keys.get(4).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals("[0:21, 1:21, 0:29, 1:29]", keysReceived().toString());
	}

	@Test
	public void pauseResumeBackAndLeaving() {
		ActivityController<ViewHostActivity> controller = openGame();
		View root = controller.get().findViewById(android.R.id.content);
		MyWebView webView = TestSupport.find(root, MyWebView.class).get(0);
		ShadowTimersWebView shadow = Shadow.extract(webView);
		KeyBoardView key = TestSupport.find(root, KeyBoardView.class).get(0);

		controller.pause();
		assertTrue(shadow.areTimersPaused());
		controller.resume();
		assertFalse(shadow.areTimersPaused());

		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());

		assertNotNull(key.getBackground().getCallback());
		controller.pause().stop().destroy();
		assertTrue(shadow.wasDestroyCalled());
		assertNull(key.getBackground().getCallback());
	}

	/** The actions of the touches that reach the page from now on. */
	private static List<Integer> touchesReaching(MyWebView webView) {
		final List<Integer> touches = new ArrayList<Integer>();
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				touches.add(event.getAction());
				return true;
			}
		});
		return touches;
	}

	@Test
	public void theOfferGateStandsBeforeTheGame() {
		ZZServerConfig.isActiveOpen = 1;
		ZZServerConfig.save(context);
		Intent offer = pressStart();
		assertEquals(OfferListView.class.getName(), offer.getStringExtra("viewClassName"));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(pressStart());
		assertEquals("请检查网络是否正常？联网获取数据之后才能离线使用.", ShadowToast.getTextOfLatestToast());

		ZZServerConfig.isActiveFinish = 1;
		ZZServerConfig.save(context);
		ViewHostActivity game = openGame().get();
		MyWebView webView = TestSupport.find(game.findViewById(android.R.id.content), MyWebView.class).get(0);
		List<Integer> touches = touchesReaching(webView);
		webView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals("[0, 1]", touches.toString());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void tapsOnThePageMeetTheGateUntilAnOfferIsDone() {
		ViewHostActivity game = openGame().get();
		MyWebView webView = TestSupport.find(game.findViewById(android.R.id.content), MyWebView.class).get(0);
		List<Integer> touches = touchesReaching(webView);

		// isActiveOpen 0: every tap reaches the page.
		assertTrue(webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)));
		assertEquals("[1]", touches.toString());

		// Offline, a release is kept from the page with a toast.
		ZZServerConfig.isActiveOpen = 1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(webView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN)));
		assertTrue(webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)));
		assertEquals("[1, 0]", touches.toString());
		assertEquals("请检查网络是否正常？联网获取数据之后才能离线使用.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// Online, a release opens the offer wall instead.
		shadowOf(cm).setActiveNetworkInfo(online);
		assertTrue(webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)));
		assertEquals("[1, 0]", touches.toString());
		assertEquals(OfferListView.class.getName(),
				shadowOf(game).getNextStartedActivity().getStringExtra("viewClassName"));

		// Once points were spent, taps reach the page again.
		ZZServerConfig.haveSpendScore = 1;
		assertTrue(webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)));
		assertEquals("[1, 0, 1]", touches.toString());
	}
}
