package b.a.c.p;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OAdBean;
import b.a.c.o.OUtil;

import cn.waps.AdInfo;
import cn.waps.AppConnect;
import cn.welravo.fcbigd10752.view.BackgroundService;
import cn.welravo.fcbigd10752.view.MainView;
import cn.welravo.fcbigd10752.view.R;
import cn.welravo.fcbigd10752.view.TestSupport;
import cn.welravo.fcbigd10752.view.ViewHostActivity;

import com.android.common.util.DateUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;

/**
 * Push notifications, the push detail and background downloads, with the push ads of the
 * settings and files from the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Context context;
	private AdServer server;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer(TestSupport.SETTINGS);
		TestSupport.saveSettings(TestSupport.SETTINGS);
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void startService(Intent intent) {
		Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);
	}

	private static Intent action(String action, String adId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class);
		intent.putExtra("action", action);
		if (adId != null) {
			intent.putExtra("adId", adId);
		}
		return intent;
	}

	/** The notification's texts, as its bird layout shows them. */
	private List<String> notificationTexts(Notification notification) {
		View view = notification.contentView.apply(context, new FrameLayout(context));
		List<String> texts = new ArrayList<String>();
		texts.add(((TextView) view.findViewById(R.id.bird_name)).getText().toString());
		texts.add(((TextView) view.findViewById(R.id.bird_description)).getText().toString());
		return texts;
	}

	private Intent tapped(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private void waitForNotification(final int id, final String description) throws Exception {
		TestSupport.waitFor("notification " + id + " " + description, new Callable<Boolean>() {
			public Boolean call() {
				Notification notification = shadowOf(nm).getNotification(id);
				return notification != null && (description == null || notificationTexts(notification).get(1).equals(description));
			}
		});
	}

	@Test
	public void aPushRoundNotifiesEachNewAdOnceADay() throws Exception {
		ZZServerConfig.pushAds = ZZServerConfig.pushAds.replace("]", ",{\"adId\":\"3003\",\"pushType\":0,"
				+ "\"packageName\":\"com.example.installed\",\"title\":\"t\",\"introduce\":\"i\",\"description\":\"d\","
				+ "\"provider\":\"p\",\"iconUrl\":\"\",\"apkVersion\":\"1\",\"apkUrl\":\"\",\"apkFileSize\":\"1\"}]");
		ZZServerConfig.save(context);
		TestSupport.install("com.example.installed");
		startService(action("startPush", null));
		waitForNotification(3001, null);
		waitForNotification(3002, null);
		TestSupport.waitForCalls(server, "wppOpen", 2);

		Notification detail = shadowOf(nm).getNotification(3001);
		assertEquals("[推送详情示例, 点击查看详情]", notificationTexts(detail).toString());
		View view = detail.contentView.apply(context, new FrameLayout(context));
		// The fetched 48 pixel icon, scaled to 32.
		assertEquals(32, ((ImageView) view.findViewById(R.id.bird_icon)).getDrawable().getIntrinsicWidth());
		assertEquals("clickNotificationShowDetail", tapped(detail).getStringExtra("action"));
		assertEquals("3001", tapped(detail).getStringExtra("adId"));
		assertTrue((detail.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		Notification download = shadowOf(nm).getNotification(3002);
		assertEquals("[推送下载示例, 点击开始下载]", notificationTexts(download).toString());
		assertEquals("clickNotificationDownloadStart", tapped(download).getStringExtra("action"));
		assertTrue((download.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(2, shadowOf(nm).size());
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "icon/push2.png").toPath()),
				Files.readAllBytes(new File(ConfigUtil.getAbTaskAdIconFileName(context, "3002")).toPath()));
		assertEquals(DateUtil.getToday1(), PConfig.startPushTimerTaskDate);

		// The same day, no second round.
		nm.cancelAll();
		PService service = Robolectric.buildService(BackgroundService.class).create().get();
		service.startPush();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void adsPushedBeforeOrASecurityPackageStopThePush() throws Exception {
		PService service = Robolectric.buildService(BackgroundService.class).create().get();
		TestSupport.install("com.qihoo360.mobilesafe");
		service.startPush();
		assertEquals(0, shadowOf(nm).size());
		assertEquals("", PConfig.startPushTimerTaskDate);

		ZZServerConfig.pushSecurityPackages = "";
		ZZServerConfig.save(context);
		ZZConfig.init(context);
		ZZConfig.pushAdPackageNames = "com.example.push.detail,";
		ZZConfig.save(context);
		service.startPush();
		assertNull(shadowOf(nm).getNotification(3001));
		assertNotNull(shadowOf(nm).getNotification(3002));

		// Another day: both were pushed before.
		nm.cancelAll();
		PConfig.startPushTimerTaskDate = "2000-01-01";
		PConfig.save(context);
		service.startPush();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aPushAdListWithABadEntryIsDroppedWhole() {
		assertEquals(2, ZZServerConfig.getPushAdList().size());
		assertTrue(ZZServerConfig.getPushAdList().get(0).isNotificationPushCanCancel());
		assertFalse(ZZServerConfig.getPushAdList().get(1).isNotificationPushCanCancel());
		ZZServerConfig.pushAds = ZZServerConfig.pushAds.replace("\"title\":\"推送下载示例\",", "");
		assertNull(ZZServerConfig.getPushAdList());
	}

	private ActivityController<ViewHostActivity> tapDetail(String adId) {
		startService(action("clickNotificationShowDetail", adId));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PushDetailView.class.getName(), open.getStringExtra("viewClassName"));
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<ViewHostActivity> controller = Robolectric.buildActivity(ViewHostActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void click(View root, String label) {
		for (Button button : TestSupport.find(root, Button.class)) {
			if (button.getText().toString().equals(label)) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no button " + label);
	}

	@Test
	public void theDetailShowsTheAdAndItsButtonsDownloadOrClose() throws Exception {
		Robolectric.buildService(BackgroundService.class).create().get().startPush();
		ViewHostActivity activity = tapDetail("3001").get();
		View content = activity.findViewById(android.R.id.content);
		List<String> texts = TestSupport.texts(content);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推送详情示例",
				"出品:示例工作室  已下载:1581.1万次", "版本:1.0  文件大小:3.9K", "    这是一个推送广告的示例，点击通知后打开详情。")));
		assertEquals(2, TestSupport.find(content, ViewPager.class).get(0).getAdapter().getCount());

		nm.cancelAll();
		click(content, "免费下载");
		assertEquals("clickNotificationDownloadStart", tapped(shadowOf(nm).getNotification(3001)).getStringExtra("action"));
		assertFalse(activity.isFinishing());
		click(content, "取消");
		assertTrue(activity.isFinishing());

		// A Waps ad's download goes to the Waps SDK, and the detail closes.
		AdInfo adInfo = new AdInfo("w1", "万普应用", "万普介绍", null, "com.example.waps.one", "下载", "4", "介绍",
				"万普开发者", "2.0");
		new OAdBean(adInfo).saveTaskAd(context);
		ViewHostActivity menu = Robolectric.buildActivity(ViewHostActivity.class,
				TestSupport.container(MainView.class.getName())).setup().get();
		OUtil.openZZOfferDetailActivity(menu, "w1");
		ViewHostActivity waps = Robolectric.buildActivity(ViewHostActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		View wapsContent = waps.findViewById(android.R.id.content);
		assertTrue(TestSupport.texts(wapsContent).contains("出品:万普开发者  已下载:50.0万次"));
		click(wapsContent, "免费下载");
		assertEquals(Arrays.asList("w1"), AppConnect.getInstance(null, null, context).getDownloadAdIds());
		assertTrue(waps.isFinishing());
	}

	@Test
	public void aDownloadNotificationDownloadsInTheBackgroundThenOpensTheInstall() throws Exception {
		Robolectric.buildService(BackgroundService.class).create().get().startPush();
		startService(tapped(shadowOf(nm).getNotification(3002)));
		waitForNotification(3002, "下载完成");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "apk/push2.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aFailedDownloadSaysSoAndAMissingAdDoesNothing() throws Exception {
		ZZServerConfig.pushAds = ZZServerConfig.pushAds.replace("apk/push2.apk", "apk/missing.apk");
		ZZServerConfig.save(context);
		Robolectric.buildService(BackgroundService.class).create().get().startPush();
		startService(action("clickNotificationDownloadStart", "3002"));
		waitForNotification(3002, "下载失败：网络不通或获取链接错误，点击重新下载");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		nm.cancelAll();
		startService(action("clickNotificationDownloadStart", "9999"));
		assertEquals(0, shadowOf(nm).size());
		ViewHostActivity empty = tapDetail("9999").get();
		assertTrue(TestSupport.texts(empty.findViewById(android.R.id.content)).contains("免费下载"));
		click(empty.findViewById(android.R.id.content), "免费下载");
		assertFalse(empty.isFinishing());
	}
}
