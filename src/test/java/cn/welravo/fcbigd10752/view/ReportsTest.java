package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;

import android.content.Context;

import b.a.c.o.OFactory;
import b.a.c.o.OUtil;
import b.a.c.o.OfferListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * The kit's reports reach the server and are counted there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	private AdServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = TestSupport.startServer(TestSupport.SETTINGS);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void reportsAreCounted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Opening the offer list container is what sends the appOfferOpenOfferList report.
		Robolectric.buildActivity(ViewHostActivity.class, TestSupport.container(OfferListView.class.getName()))
				.setup();
		OFactory.getInstance(context).appOfferOpenOfferTip();
		OFactory.getInstance(context).appOfferOpenActive();
		// Two identical calls are counted as two reports, not merged into one.
		OUtil.doActiveAppNameEnImei(context);
		OUtil.doActiveAppNameEnImei(context);

		// Reports are sent on their own threads, so the counts are awaited before they are read.
		TestSupport.waitForCalls(server, "appOfferOpenOfferList", 1);
		TestSupport.waitForCalls(server, "appOfferOpenOfferTip", 1);
		TestSupport.waitForCalls(server, "appOfferOpenActive", 1);
		TestSupport.waitForCalls(server, "doActiveAppNameEnImei", 2);
		assertEquals(1, server.getReportCount("appOfferOpenOfferList"));
		assertEquals(2, server.getReportCount("doActiveAppNameEnImei"));
		// A report nothing triggered stays at zero.
		assertEquals(0, server.getReportCount("adDownBegin"));
		// Each report's thread ends once it has reported.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("appOffer")) {
				// Waits up to two seconds per thread before requiring it to have ended.
				thread.join(2000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
	}
}
