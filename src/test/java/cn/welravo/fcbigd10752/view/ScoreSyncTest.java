package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;

import android.content.Context;

import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OFactory;

import com.android.common.android.util.AndroidUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * Score totals kept in step with the score server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreSyncTest {

	private Context context;
	private AdServer server;
	private String imei;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer(TestSupport.SETTINGS);
		// The server keeps totals per IMEI, so this must be the same IMEI the kit sends.
		imei = AndroidUtil.getIMEI(context, ZZConfig.adUserId);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitForSaved(final String what, final int localTotalScore, final int serverTotalScore,
			final Context context) throws Exception {
		TestSupport.waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				// Re-reading the saved config on each poll checks what was saved, not only the
				// fields in memory.
				ZZServerConfig.init(context);
				return ZZServerConfig.localTotalScore == localTotalScore
						&& ZZServerConfig.serverTotalScore == serverTotalScore;
			}
		});
	}

	@Test
	public void resumeAddAndSpendFollowTheServersTotal() throws Exception {
		// The resume fetches the server's 50 and leaves the local 30 as saved.
		server.setTotalScore(imei, 50);
		ZZServerConfig.localTotalScore = 30;
		ZZServerConfig.save(context);
		Robolectric.buildActivity(ViewHostActivity.class, TestSupport.container(MainView.class.getName())).setup();
		waitForSaved("the menu's resume", 30, 50, context);

		// Adding 30 brings the server total from 50 to 80, and the local total from 30 to 0.
		OFactory.getInstance(context).addScoreToGagaServer(30, 1);
		waitForSaved("the added points", 0, 80, context);
		assertEquals(80, server.getTotalScore(imei));

		// Spending 20 brings 80 down to 60.
		OFactory.getInstance(context).spendScoreToGagaServer(20);
		waitForSaved("the spent points", 0, 60, context);
		assertEquals(60, server.getTotalScore(imei));
		TestSupport.waitForCalls(server, "appOfferOpenActiveSucc", 1);

		server.setTotalScore(imei, 75);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForSaved("MainActivity's resume", 0, 75, context);
	}

	@Test
	public void refusedFailedOrMalformedAnswersChangeNothingSaved() throws Exception {
		server.setTotalScore(imei, 10);
		ZZServerConfig.localTotalScore = 5;
		ZZServerConfig.serverTotalScore = 10;
		ZZServerConfig.save(context);

		// Spending 1000 against a total of 10 is refused, so no success is reported.
		OFactory.getInstance(context).spendScoreToGagaServer(1000);
		TestSupport.waitForCalls(server, "spendAppOfferScore", 1);
		assertEquals(0, server.getReportCount("appOfferOpenActiveSucc"));

		server.setTotalScore(imei, 99);
		// A truncated answer cannot be parsed and must leave the saved totals alone.
		server.answer("getAppOfferScore", "{\"flag\":tru");
		OFactory.getInstance(context).initScoreFromGagaServer();
		TestSupport.waitForCalls(server, "getAppOfferScore", 1);

		// With flag false, the offered totalScore of 500 is ignored.
		server.answer("addAppOfferScore", "{\"flag\":false,\"totalScore\":500}");
		OFactory.getInstance(context).addScoreToGagaServer(5, 1);
		TestSupport.waitForCalls(server, "addAppOfferScore", 1);

		TestSupport.serverDown();
		OFactory.getInstance(context).addScoreToGagaServer(5, 1);
		OFactory.getInstance(context).initScoreFromGagaServer();
		// Nothing answers, so there is nothing to wait for but the refused connections.
		Thread.sleep(500);

		// The saved totals are still the 5 and 10 written at the start.
		ZZServerConfig.init(context);
		assertEquals(5, ZZServerConfig.localTotalScore);
		assertEquals(10, ZZServerConfig.serverTotalScore);
	}
}
