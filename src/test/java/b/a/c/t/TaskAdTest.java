package b.a.c.t;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OAdBean;
import b.a.c.o.OfferAd;

import cn.waps.AdInfo;
import cn.welravo.fcbigd10752.view.TestSupport;

import com.android.common.util.FileUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offers become saved ad tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAdTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
	}

	private static String offer(String id, String title) {
		return "{\"id\":\"" + id + "\",\"bu\":\"http://www.ad-host.example/offer/list.html\",\"pn\":\"com.example." + id
				+ "\",\"ti\":\"" + title + "\",\"in\":\"intro\",\"de\":\"desc\",\"ifn\":\"../icon/a.png\",\"sc\":50,"
				+ "\"av\":\"1.2\",\"pr\":\"maker\",\"afn\":\"a.apk\",\"afs\":1234567,\"ar\":\"\",\"ac\":\"安装\","
				+ "\"ifns\":\"s1.png,/image/s2.png\"}";
	}

	@Test
	public void anOfferIsCopiedWithAbsoluteUrlsAndItsSizeInBytes() {
		ZZServerConfig.offerAds = "[" + offer("2001", "one") + "]";
		OfferAd offerAd = ZZServerConfig.getOfferAdList().get(0);
		TaskAd taskAd = TaskAd.copyOfferProperty(new TaskAd(), offerAd);
		assertEquals(0, taskAd.getAdType());
		assertEquals("2001", taskAd.getAdId());
		assertEquals("com.example.2001", taskAd.getPackageName());
		assertEquals("one", taskAd.getName());
		assertEquals("maker", taskAd.getProvider());
		assertEquals("1.2", taskAd.getVersion());
		assertEquals(50, taskAd.getScore());
		assertEquals(0, taskAd.getAutoOpen());
		assertEquals("1234567", taskAd.getApkFileSize());
		assertEquals("http://www.ad-host.example/icon/a.png", taskAd.getIconUrl());
		assertEquals("http://www.ad-host.example/offer/a.apk", taskAd.getApkUrl());
		assertEquals(Arrays.asList("http://www.ad-host.example/offer/s1.png", "http://www.ad-host.example/image/s2.png"),
				Arrays.asList(taskAd.getImageUrls()));
		assertNull("set to the local file once downloaded", taskAd.getApkFileName());

		offerAd.setImageFileNames("");
		assertNull(TaskAd.copyOfferProperty(new TaskAd(), offerAd).getImageUrls());
	}

	@Test
	public void aWapsAdIsCopiedWithItsSizeInMegabytesAndItsIconSaved() {
		Bitmap icon = Bitmap.createBitmap(36, 24, Bitmap.Config.ARGB_8888);
		AdInfo adInfo = new AdInfo("w9", "name", "text", icon, "com.example.w9", "下载", "5.5", "desc", "dev", "3.0");
		TaskAd taskAd = TaskAd.copyWProperty(new TaskAd(), adInfo, context);
		assertEquals(1, taskAd.getAdType());
		assertEquals("w9", taskAd.getAdId());
		assertEquals("com.example.w9", taskAd.getPackageName());
		assertEquals("text", taskAd.getIntroduce());
		assertEquals("dev", taskAd.getProvider());
		assertEquals("5.5", taskAd.getApkFileSize());
		Bitmap saved = BitmapFactory.decodeFile(ConfigUtil.getAbTaskAdIconFileName(context, "w9"));
		assertEquals(36, saved.getWidth());
		assertEquals(24, saved.getHeight());
	}

	@Test
	public void aSavedAdIsReusedWithItsNotificationId() {
		ZZServerConfig.offerAds = "[" + offer("2001", "one") + "," + offer("2002", "two") + "]";
		List<OfferAd> offers = ZZServerConfig.getOfferAdList();
		TaskAd first = new OAdBean(offers.get(0)).saveTaskAd(context);
		TaskAd second = new OAdBean(offers.get(1)).saveTaskAd(context);
		assertEquals(1001, first.getNotificationId());
		assertEquals(1002, second.getNotificationId());

		offers.get(0).setTitle("renamed");
		TaskAd again = new OAdBean(offers.get(0)).saveTaskAd(context);
		assertEquals(1001, again.getNotificationId());
		assertEquals("one", again.getName());
		ZZConfig.init(context);
		assertEquals(1002, ZZConfig.notificationId);
		assertEquals("one",
				((TaskAd) FileUtil.loadFileToObject(ConfigUtil.getAbTaskAdObjectFileName(context, "2001"))).getName());
	}

	@Test
	public void anOfferListWithABadEntryIsDroppedWhole() {
		ZZServerConfig.offerAds = "[" + offer("2001", "one") + "," + offer("2002", "two").replace("\"sc\":50", "\"sc\":\"x\"")
				+ "]";
		assertNull(ZZServerConfig.getOfferAdList());
		ZZServerConfig.offerAds = "[" + offer("2001", "one").replace("\"ti\":\"one\",", "") + "]";
		assertNull(ZZServerConfig.getOfferAdList());
		ZZServerConfig.offerAds = "";
		assertNull(ZZServerConfig.getOfferAdList());
		ZZServerConfig.offerAds = "[" + offer("2001", "one").replace("}", ",\"ao\":1}") + "]";
		assertEquals(1, ZZServerConfig.getOfferAdList().get(0).getAutoOpen());
	}
}
