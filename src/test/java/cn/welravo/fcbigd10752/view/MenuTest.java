package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The menu, started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.serverDown();
	}

	/**
	 * ACTION_MAIN opens the container the way the launcher does. Idling the main looper runs any
	 * posted work before the checks.
	 */
	private ViewHostActivity launch() {
		ViewHostActivity activity = Robolectric.buildActivity(ViewHostActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Idling after the click lets the dialog's handler and dismissal run before the next
	 * assertion.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuShowsItsButtonsAndAnswersHelpExitAndBack() {
		ViewHostActivity activity = launch();
		assertNotNull(activity.findViewById(R.id.m_btn_start));
		ViewGroup adStrip = (ViewGroup) activity.findViewById(R.id.m_ad_relative_layout);
		// The banner text is the first child of the ad strip's first child.
		TextView banner = (TextView) ((ViewGroup) adStrip.getChildAt(0)).getChildAt(0);
		assertEquals("广告", banner.getText().toString());

		activity.findViewById(R.id.m_btn_help).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏帮助", shadowOf(help).getTitle().toString());
		assertEquals(activity.getString(R.string.help), shadowOf(help).getMessage().toString());
		click(help, AlertDialog.BUTTON_POSITIVE);

		activity.findViewById(R.id.m_btn_exit).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(exit).getTitle().toString());
		assertEquals("再玩一会", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The negative button keeps the game running, so the activity is not finishing.
		click(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		// Back builds a new dialog rather than showing the exit dialog again.
		assertNotSame(exit, back);
		assertEquals("确定退出", back.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(back, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
