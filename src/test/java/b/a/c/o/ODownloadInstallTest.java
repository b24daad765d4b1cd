package b.a.c.o;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import b.a.c.c.ZZServerConfig;
import b.a.c.t.TaskAd;

import cn.welravo.fcbigd10752.view.MainView;
import cn.welravo.fcbigd10752.view.TestSupport;
import cn.welravo.fcbigd10752.view.ViewHostActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ODownloadInstallTest {

	private Context context;
	private AdServer server;
	private Activity activity;
	private TaskAd taskAd;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer(TestSupport.SETTINGS);
		TestSupport.saveSettings(TestSupport.SETTINGS);
		activity = Robolectric.buildActivity(ViewHostActivity.class, TestSupport.container(MainView.class.getName()))
				.setup().get();
		// The task ad is built from the first offer the config lists.
		taskAd = new OAdBean(ZZServerConfig.getOfferAdList().get(0)).saveTaskAd(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsInstallsAndOpensTheApp() throws Exception {
		new ODownloadInstall(activity, taskAd).startDownApk();
		// The progress dialog must show right after the start, before the download ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());

		final Intent[] install = new Intent[1];
		// The download runs on another thread, so the install intent is polled for.
		TestSupport.waitFor("the install intent", new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(activity).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The file handed to the installer must equal the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "apk/offer1.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// The dialog is gone once the installer is started.
		assertFalse(progress.isShowing());
		TestSupport.waitForCalls(server, "adDownBegin", 1);
		TestSupport.waitForCalls(server, "adDownEnd", 1);

		// The package must count as installed before the PACKAGE_ADDED broadcast is sent.
		TestSupport.install("com.example.offer.one");
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.one")));
		// Runs the broadcast delivery queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.waitForCalls(server, "adActiveApk", 1);
		// The app is opened through the application context, not the activity.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.example.offer.one", opened.getComponent().getPackageName());
		assertEquals(1, server.getReportCount("adInstallEnd"));
	}

	@Test
	public void theProgressDialogsCancelReachesItsHandler() {
		final List<Integer> received = new ArrayList<Integer>();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				received.add(msg.what);
			}
		};
		ODownloadProgressDialog dialog = new ODownloadProgressDialog(activity, handler, taskAd);
		dialog.show();
		// The first Button in the dialog is taken as the cancel button.
		Button cancel = TestSupport.find(dialog.getWindow().getDecorView(), Button.class).get(0);
		assertEquals("取消下载", cancel.getText().toString());
		cancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click must send exactly one message, CANCEL_DOWNLOAD, to the given handler.
		assertEquals("[" + ODownloadInstall.CANCEL_DOWNLOAD + "]", received.toString());
	}
}
