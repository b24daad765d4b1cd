package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AdServer;

/**
 * Settings from the ad server, laid over what was saved, and the menu's branch that they start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	private AdServer server;
	private File saved;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		// The settings file for this package, read and written by ZZServerConfig.
		saved = new File(ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				ZZServerConfig.propertiesFileName));
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Saves settings as an earlier run would have left them. */
	private void saveLocally(String text) throws Exception {
		FileWriter writer = new FileWriter(saved);
		writer.write(text);
		writer.close();
	}

	private Properties savedProperties() throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(saved);
		properties.load(in);
		in.close();
		return properties;
	}

	private static ViewHostActivity launch() {
		ViewHostActivity activity = Robolectric.buildActivity(ViewHostActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The restart follows the background settings call, so it is polled for rather than read at
	 * once.
	 */
	private static Intent waitForRestart(final ViewHostActivity activity) throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor("the container to reopen", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	@Test
	public void servedSettingsLandAndTheMenuComesBackWithItsBranch() throws Exception {
		// Saved isOfferOpen -1 is replaced by the served 1, while the local total of 30 is kept.
		saveLocally("isOfferOpen=-1\nhaveSpendScore=0\nisActiveFinish=0\nlocalTotalScore=30\nserverTotalScore=70\n");
		server = TestSupport.startServer(TestSupport.SETTINGS);
		ViewHostActivity launcher = launch();

		Intent restart = waitForRestart(launcher);
		// The launcher closes and reopens the container on the menu view.
		assertTrue(launcher.isFinishing());
		assertEquals(ViewHostActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(MainView.class.getName(), restart.getStringExtra("viewClassName"));
		Properties properties = savedProperties();
		assertEquals("1", properties.getProperty("isOfferOpen"));
		assertEquals("2", properties.getProperty("versionCode"));
		assertEquals("30", properties.getProperty("localTotalScore"));
		assertEquals(1, ZZServerConfig.isOfferOpen);
		assertEquals(1, ZZServerConfig.isActiveOpen);
		assertEquals(30, ZZServerConfig.localTotalScore);
		assertNotNull(ZZServerConfig.getOfferAdList());

		ViewHostActivity menu = Robolectric.buildActivity(ViewHostActivity.class, restart).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the menu starts BackgroundService with the startPush action.
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), push.getComponent().getClassName());
		assertEquals("startPush", push.getStringExtra("action"));
		// The served settings bring up the update dialog over the menu.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(update).getTitle().toString());
		assertTrue(update.isShowing());
		assertNotNull(menu.findViewById(R.id.m_btn_start));
	}

	@Test
	public void servedSettingsNeverReplaceWhatIsOnlyKeptLocally() throws Exception {
		saveLocally("isActiveOpen=0\nisActiveFinish=0\nhaveSpendScore=0\nlocalTotalScore=5\nw_id=local\n");
		File settings = folder.newFile("settings.properties");
		FileWriter writer = new FileWriter(settings);
		// The served file tries to overwrite every key that is kept only locally.
		writer.write("isActiveOpen=1\nisActiveFinish=3\nhaveSpendScore=9\nlocalTotalScore=500\nserverTotalScore=600\n");
		writer.close();
		server = TestSupport.startServer(settings);
		waitForRestart(launch());

		Properties properties = savedProperties();
		// isActiveOpen takes the served value. w_id, isActiveFinish, haveSpendScore and
		// localTotalScore keep their saved values.
		assertEquals("1", properties.getProperty("isActiveOpen"));
		assertEquals("local", properties.getProperty("w_id"));
		assertEquals("0", properties.getProperty("isActiveFinish"));
		assertEquals("0", properties.getProperty("haveSpendScore"));
		assertEquals("5", properties.getProperty("localTotalScore"));
		// serverTotalScore never takes the 600 from the settings file.
		assertNotEquals("600", properties.getProperty("serverTotalScore"));
		assertEquals(0, ZZServerConfig.isActiveFinish);
		assertEquals(0, ZZServerConfig.haveSpendScore);
	}

	@Test
	public void withTheServerDownTheMenuWorksOnWhatWasSaved() throws Exception {
		saveLocally("isOfferOpen=1\nisActiveOpen=1\nlocalTotalScore=30\n");
		TestSupport.serverDown();
		ViewHostActivity menu = launch();
		// The failed settings call is seen through isServerInLife turning false.
		TestSupport.waitFor("the settings call to fail", new Callable<Boolean>() {
			public Boolean call() {
				return !ZZServerConfig.isServerInLife;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// With no served settings there is no restart, and the menu stays open.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());
		assertEquals(1, ZZServerConfig.isActiveOpen);
		assertEquals("1", savedProperties().getProperty("isOfferOpen"));

		// Start meets the gate that the saved settings ask for.
		menu.findViewById(R.id.m_btn_start).performClick();
		// Saved isOfferOpen 1 sends Start to the offer list instead of the game.
		assertEquals(b.a.c.o.OfferListView.class.getName(),
				shadowOf(menu).getNextStartedActivity().getStringExtra("viewClassName"));
	}

	@Test
	public void settingsSavedMoreThanTwoDaysAgoFallBackToTheDefaults() throws Exception {
		saveLocally("isOfferOpen=1\nisActiveOpen=1\nversionCode=9\nlocalTotalScore=30\nisActiveFinish=2\n");
		// 49 hours is past the two-day limit of 48 hours.
		saved.setLastModified(System.currentTimeMillis() - 49 * 3600 * 1000L);
		ZZServerConfig.init(context);
		// The served keys fall back to their defaults of -1, 0 and -1. The local keys keep 30 and
		// 2.
		assertEquals(-1, ZZServerConfig.isOfferOpen);
		assertEquals(0, ZZServerConfig.isActiveOpen);
		assertEquals(-1, ZZServerConfig.versionCode);
		assertEquals(30, ZZServerConfig.localTotalScore);
		assertEquals(2, ZZServerConfig.isActiveFinish);

		// 47 hours is within two days, so the saved values are read again.
		saved.setLastModified(System.currentTimeMillis() - 47 * 3600 * 1000L);
		ZZServerConfig.init(context);
		assertEquals(1, ZZServerConfig.isOfferOpen);
		assertEquals(9, ZZServerConfig.versionCode);
	}
}
