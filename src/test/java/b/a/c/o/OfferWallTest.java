package b.a.c.o;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.d.e.TbAdInstall;
import b.a.c.d.s.TbAdInstallService;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdService;

import cn.waps.AdInfo;
import cn.waps.AppConnect;
import cn.welravo.fcbigd10752.view.GameView;
import cn.welravo.fcbigd10752.view.R;
import cn.welravo.fcbigd10752.view.TestSupport;
import cn.welravo.fcbigd10752.view.ViewHostActivity;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;

/**
 * The offer wall, opened in the container as the gate opens it, with offers and files from the ad
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	private Context context;
	private AdServer server;
	private ViewHostActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer(TestSupport.SETTINGS);
		TestSupport.saveSettings(TestSupport.SETTINGS);
	}

	@After
	public void tearDown() {
		FdFactory.removeAll();
		server.stop();
	}

	private static AdInfo wapsAd() {
		return new AdInfo("w1", "万普应用", "万普介绍", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888),
				"com.example.waps.one", "下载", "5", "万普应用的介绍", "万普开发者", "2.0");
	}

	private ListView openWall() {
		activity = Robolectric.buildActivity(ViewHostActivity.class,
				TestSupport.container(OfferListView.class.getName())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.find(activity.findViewById(android.R.id.content), ListView.class).get(0);
	}

	private void tap(ListView listView, int position) {
		listView.performItemClick(listView.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent waitForStartedActivity() throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor("an activity to start", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits until the score server holds this total for the user. */
	private void waitForServerTotal(final int total) throws Exception {
		final String imei = AndroidUtil.getIMEI(context, ZZConfig.adUserId);
		TestSupport.waitFor("the score server's total " + total, new Callable<Boolean>() {
			public Boolean call() {
				return server.getTotalScore(imei) == total;
			}
		});
	}

	@Test
	public void theListShowsOffersNotInstalledWithTheWapsAdsInOrder() throws Exception {
		TestSupport.install("com.example.offer.two");
		AppConnect.getInstance(null, null, context).setAdInfoList(Arrays.asList(wapsAd()));
		final ListView listView = openWall();
		View wall = activity.findViewById(android.R.id.content);
		assertEquals("下载安装并打开下面任意一个应用，即可免费使用街机小游戏的全部功能", TestSupport.texts(wall).get(0));
		assertEquals(2, listView.getAdapter().getCount());
		List<String> offerRow = TestSupport.texts(listView.getChildAt(0));
		assertEquals(Arrays.asList("示例应用一", "(安装任务)", "安装打开即可完成任务", "3.9K,已安装:1581.1万次", "查看详情"),
				offerRow);
		assertEquals(Arrays.asList("万普应用", "(下载任务)", "万普介绍", "5M,已安装:44.7万次", "查看详情"),
				TestSupport.texts(listView.getChildAt(1)));

		// The icon comes from the offer's base URL.
		final ImageView icon = TestSupport.find(listView.getChildAt(0), ImageView.class).get(0);
		TestSupport.waitFor("the offer's icon", new Callable<Boolean>() {
			public Boolean call() {
				Bitmap fetched = AndroidBitMapUrlLoadUtil.getBitmap("http://www.ad-host.example/icon/offer1.png");
				return fetched != null && ((BitmapDrawable) icon.getDrawable()).getBitmap() == fetched;
			}
		});
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "icon/offer1.png").toPath()),
				Files.readAllBytes(new File(ConfigUtil.getAbTaskAdIconFileName(context, "2001")).toPath()));

		ZZServerConfig.isWVIP = 1;
		ZZServerConfig.save(context);
		ListView wapsFirst = openWall();
		assertEquals("万普应用", TestSupport.texts(wapsFirst.getChildAt(0)).get(0));
		assertEquals("示例应用一", TestSupport.texts(wapsFirst.getChildAt(1)).get(0));
	}

	@Test
	public void aTapShowsTheDetailWhoseButtonsGoOnOrClose() throws Exception {
		ListView listView = openWall();
		tap(listView, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof OfferDetailDialog);
		View content = detail.getWindow().getDecorView();
		assertEquals("示例应用一", ((TextView) content.findViewById(R.id.bird2_name)).getText().toString());
		assertEquals("出品:示例工作室  已下载:1581.1万次",
				((TextView) content.findViewById(R.id.bird2_provider)).getText().toString());
		assertEquals("版本:1.0  文件大小:3.9K", ((TextView) content.findViewById(R.id.bird2_version)).getText().toString());
		assertTrue(TestSupport.texts(content).contains("    示例应用一的介绍。"));
		assertEquals(2, TestSupport.find(content, ViewPager.class).get(0).getAdapter().getCount());

		content.findViewById(R.id.bird2_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isShowing());

		tap(listView, 1);
		Dialog second = ShadowDialog.getLatestDialog();
		second.getWindow().getDecorView().findViewById(R.id.bird2_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof OfferDownloadDialog);
	}

	@Test
	public void theDownloadDialogFetchesTheApkThenOpensItsInstall() throws Exception {
		ZZServerConfig.isOfferShowDetail = 0;
		ZZServerConfig.save(context);
		ListView listView = openWall();
		tap(listView, 0);
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof OfferDownloadDialog);

		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "apk/offer1.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertFalse(download.isShowing());
		List<String> texts = TestSupport.texts(download.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("100%") && texts.contains("4000/4000"));

		TbAdInstallService service = new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));
		TbAdInstall record = service.findByPackageName("com.example.offer.one");
		assertEquals(0, record.getHaveInstalled());
		assertEquals(1, record.getNeedAutoOpen());
		service.closeDb();
		TestSupport.waitForCalls(server, "adDownBegin", 1);
		TestSupport.waitForCalls(server, "adDownEnd", 1);
	}

	@Test
	public void aFailedDownloadSaysSoAndStartsAgain() throws Exception {
		// The APK is not there at first.
		File files = new File(context.getCacheDir(), "files");
		server.stop();
		server = new AdServer(TestSupport.SETTINGS, files).start();
		ZZServerConfig.isOfferShowDetail = 0;
		ZZServerConfig.save(context);
		ListView listView = openWall();
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		while (!(ShadowDialog.getLatestDialog() instanceof OfferDownloadDialog)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		final Dialog download = ShadowDialog.getLatestDialog();
		FdService first = FdFactory.fdServiceMap.values().iterator().next();
		TestSupport.waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.texts(download.getWindow().getDecorView()).contains("下载出错，5秒之后自动重新下载");
			}
		});
		// The five seconds pass on the looper, not holding the screen with the old task still there.
		assertSame(first, FdFactory.fdServiceMap.values().iterator().next());

		new File(files, "apk").mkdirs();
		Files.copy(new File(TestSupport.FILES, "apk/offer1.apk").toPath(), new File(files, "apk/offer1.apk").toPath());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent install = waitForStartedActivity();
		assertArrayEquals(Files.readAllBytes(new File(files, "apk/offer1.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void cancelClosesAndConsoleHandsTheDownloadToTheService() throws Exception {
		ZZServerConfig.isOfferShowDetail = 0;
		ZZServerConfig.save(context);
		ListView listView = openWall();
		tap(listView, 0);
		Dialog download = ShadowDialog.getLatestDialog();
		TestSupport.find(download.getWindow().getDecorView(), android.widget.Button.class).get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(download.isShowing());

		tap(listView, 1);
		download = ShadowDialog.getLatestDialog();
		android.widget.Button console = TestSupport.find(download.getWindow().getDecorView(),
				android.widget.Button.class).get(0);
		assertEquals("后台下载", console.getText().toString());
		console.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(download.isShowing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("clickNotificationDownloadStart", service.getStringExtra("action"));
		assertEquals("2002", service.getStringExtra("adId"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("示例应用二"));
		assertEquals(1, ZZConfig.isConsoleDownload);
	}

	@Test
	public void installingTheOfferActivatesAndEndsTheTask() throws Exception {
		ListView listView = openWall();
		tap(listView, 0);
		TestSupport.install("com.example.offer.one");
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.one")));
		shadowOf(Looper.getMainLooper()).idle();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.offer.one", opened.getComponent().getPackageName());
		assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		assertEquals(1, ZZServerConfig.isActiveFinish);
		waitForServerTotal(100);
		TestSupport.waitForCalls(server, "adInstallEnd", 2);
		TbAdInstallService service = new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));
		assertEquals(1, service.findByPackageName("com.example.offer.one").getHaveInstalled());
		service.closeDb();

		// From now on Start opens the game.
		ViewHostActivity menu = Robolectric.buildActivity(ViewHostActivity.class,
				TestSupport.container(cn.welravo.fcbigd10752.view.MainView.class.getName())).setup().get();
		menu.findViewById(R.id.m_btn_start).performClick();
		assertEquals(GameView.class.getName(), shadowOf(menu).getNextStartedActivity().getStringExtra("viewClassName"));
	}

	@Test
	public void wapsPointsAreSpentAndEndTheTask() throws Exception {
		openWall();
		assertFalse(activity.isFinishing());
		assertEquals(0, ZZServerConfig.isActiveFinish);

		AppConnect.getInstance(null, null, context).setPoints(60);
		openWall();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ZZServerConfig.isActiveFinish);
		waitForServerTotal(60);
	}

	@Test
	public void aWapsAdHandsItsDownloadToTheWapsSdk() {
		ZZServerConfig.isOfferShowDetail = 0;
		ZZServerConfig.save(context);
		AppConnect.getInstance(null, null, context).setAdInfoList(Arrays.asList(wapsAd()));
		ListView listView = openWall();
		tap(listView, 2);
		assertEquals(Arrays.asList("w1"), AppConnect.getInstance(null, null, context).getDownloadAdIds());
	}

	@Test
	public void anAdsDetailOpensInTheContainer() {
		ViewHostActivity menu = Robolectric.buildActivity(ViewHostActivity.class,
				TestSupport.container(cn.welravo.fcbigd10752.view.MainView.class.getName())).setup().get();
		new OAdBean(ZZServerConfig.getOfferAdList().get(0)).saveTaskAd(context);
		OUtil.openZZOfferDetailActivity(menu, "2001");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("2001", intent.getStringExtra("adId"));
		ViewHostActivity detail = Robolectric.buildActivity(ViewHostActivity.class, intent).setup().get();
		List<String> texts = TestSupport.texts(detail.findViewById(android.R.id.content));
		assertTrue(texts.toString(), texts.contains("示例应用一") && texts.contains("免费下载"));
	}
}
