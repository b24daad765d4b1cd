package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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

		// The keys stand over the page, within the frame that the page fills.
		KeyGroupLayout keys = TestSupport.find(root, KeyGroupLayout.class).get(0);
		ViewGroup frame = (ViewGroup) webView.getParent();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
		assertTrue(frame.indexOfChild(keys) > frame.indexOfChild(webView));
		List<KeyBoardView> keyViews = TestSupport.find(keys, KeyBoardView.class);
		assertEquals(6, keyViews.size());
		for (KeyBoardView key : keyViews) {
			assertFalse(bounds(key).isEmpty());
			assertTrue(bounds(frame).contains(bounds(key)));
		}
	}

	private static Rect bounds(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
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
		KeyBoardView left = keys.get(0);
		ShadowLog.clear();
		assertEquals(colour("key_left_d.png"), shown(left));
		left.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(colour("key_left_p.png"), shown(left));
		left.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(colour("key_left_d.png"), shown(left));
		keys.get(4).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		keys.get(4).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals("[0:21, 1:21, 0:29, 1:29]", keysReceived().toString());

		// A key with one image for both states shows it pressed too.
		KeyBoard oneImage = new KeyBoard();
		oneImage.setBgDefault("key_a_d.png");
		oneImage.setBgPress("key_a_d.png");
		KeyBoardView plain = new KeyBoardView(game, TestSupport.find(game.findViewById(android.R.id.content),
				MyWebView.class).get(0), oneImage);
		plain.setPressed(true);
		assertEquals(colour("key_a_d.png"), shown(plain));
	}

	/** The colour in the middle of an image in the assets. */
	private int colour(String asset) {
		Bitmap bitmap = DrawableUtil.getBitmapFromAssets(context, asset);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The colour in the middle of what a key's background shows now. */
	private static int shown(KeyBoardView key) {
		Bitmap bitmap = ((BitmapDrawable) key.getBackground().getCurrent()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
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

		// Once an offer is done, Start opens the game.
		ZZServerConfig.isActiveFinish = 1;
		ZZServerConfig.save(context);
		openGame();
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
