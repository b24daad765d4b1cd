package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import b.a.c.c.ZZServerConfig;

import com.android.common.android.util.AndroidFileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AdServer;

/**
 * The update dialog of the menu's branch.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Context context;
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer(TestSupport.SETTINGS);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Saves a newer version's settings and opens the menu with its branch. */
	private ViewHostActivity menuOffering(int forceUpgrade, int versionCode) {
		// The fields are set and saved before the menu is built, which is when the dialog is
		// expected.
		ZZServerConfig.forceUpgrade = forceUpgrade;
		ZZServerConfig.versionCode = versionCode;
		ZZServerConfig.versionName = "1.1";
		// Plain http, so the download goes through the server as proxy and is answered from
		// FILES/app/fcbigd10752.apk, the file the first test compares with.
		ZZServerConfig.apkFilePath = "http://www.appupdate.example/app/fcbigd10752.apk";
		ZZServerConfig.save(context);
		ViewHostActivity menu = Robolectric.buildActivity(ViewHostActivity.class,
				TestSupport.container(MainView.class.getName())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	@Test
	public void yesDownloadsTheNewVersionAndOpensItsInstall() throws Exception {
		final ViewHostActivity menu = menuOffering(1, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		final Intent[] install = new Intent[1];
		TestSupport.waitFor("the install intent", new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(menu).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(apk.getPath().endsWith("/download/fcbigd10752.apk"));
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "app/fcbigd10752.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void noDownloadsNothingAndOnlyANewerForcedVersionAsks() throws Exception {
		ViewHostActivity menu = menuOffering(1, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This gives a download thread a second to start; the absence of an intent and of a file
		// is checked only after it.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no install", shadowOf(menu).getNextStartedActivity());
		assertFalse(new File(AndroidFileUtil.getStorageFileAbPath(context, "download"), "fcbigd10752.apk").exists());

		// Clears the latest dialog, so the checks below see only dialogs shown after this point.
		ShadowAlertDialog.reset();
		// Each call saves over the last fields; neither a version code of 1 nor a forceUpgrade of
		// -1 may show a dialog.
		menuOffering(1, 1);
		assertNull("the installed version", ShadowAlertDialog.getLatestAlertDialog());
		menuOffering(-1, 2);
		assertNull("not forced", ShadowAlertDialog.getLatestAlertDialog());
	}
}
