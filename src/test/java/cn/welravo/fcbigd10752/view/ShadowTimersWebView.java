package cn.welravo.fcbigd10752.view;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView keeps no timer state; this one records whether the page's timers are
 * paused.
 */
@Implements(WebView.class)
public class ShadowTimersWebView extends ShadowWebView {

	/**
	 * Starts false, as a new WebView's timers run; each call only sets the flag, so calls are not
	 * counted or nested.
	 */
	private boolean timersPaused;

	@Implementation
	protected void pauseTimers() {
		timersPaused = true;
	}

	@Implementation
	protected void resumeTimers() {
		timersPaused = false;
	}

	public boolean areTimersPaused() {
		return timersPaused;
	}
}
