package cn.welravo.fcbigd10752.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;

/**
 * Starts the app as its launcher does, with the ad server stand-in serving the settings file given
 * by -Dstub.settings (stubs/server/settings.properties by default), and saves the screen as a PNG.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		File settings = new File(System.getProperty("stub.settings", "stubs/server/settings.properties"));
		AdServer server = new AdServer(settings, new File("stubs/server/files")).start();
		try {
			Activity activity = Robolectric.buildActivity(ViewHostActivity.class, new Intent(Intent.ACTION_MAIN))
					.setup().get();
			// With the settings served, the container reopens itself with the menu view.
			Intent next = null;
			// Up to 100 rounds of 100 ms, about ten seconds, for the menu to be started; the sleep
			// gives the kit's background threads time to fetch the settings.
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// If nothing was started in time, the screenshot shows the first activity.
			if (next != null) {
				activity = Robolectric.buildActivity(ViewHostActivity.class, next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("Screenshot: " + screenshot(activity, new File("target/start.png")).getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Draws the activity's window and, centred over it, the dialog showing on top.
	 */
	static File screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out, since a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogDecor = dialog.getWindow().getDecorView();
			// Centres the dialog: a 1080x1920 window and a 900x600 dialog translate by (90, 660).
			canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
					(decor.getHeight() - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
