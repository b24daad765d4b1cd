package com.android.common.util;

import static org.junit.Assert.*;

import cn.welravo.fcbigd10752.view.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AdServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void downloadsThroughTheProxy() throws Exception {
		server = TestSupport.startServer(TestSupport.SETTINGS);
		File local = new File(folder.getRoot(), "icons/push1.png");
		assertTrue(FileDownUtil.downFile("http://www.ad-host.example/icon/push1.png", local.getPath(), null));
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "icon/push1.png").toPath()),
				Files.readAllBytes(local.toPath()));
		assertTrue(FileDownUtil.getHttpContent("http://www.ad-host.example/android/getAdSetting.do")
				.contains("isOfferOpen=1"));
	}

	@Test
	public void aMissingUrlGivesNullAndLeavesNoFile() throws Exception {
		server = TestSupport.startServer(TestSupport.SETTINGS);
		File local = new File(folder.getRoot(), "missing.png");
		assertNull(FileDownUtil.getHttpContent("http://www.ad-host.example/icon/missing.png"));
		assertFalse(FileDownUtil.downFile("http://www.ad-host.example/icon/missing.png", local.getPath(), null));
		assertEquals(0, folder.getRoot().list().length);
	}

	@Test
	public void aServerThatIsDownGivesNullAndLeavesNoFile() throws Exception {
		TestSupport.serverDown();
		File local = new File(folder.getRoot(), "push1.png");
		assertNull(FileDownUtil.getHttpContent("http://www.ad-host.example/icon/push1.png"));
		assertFalse(FileDownUtil.downFile("http://www.ad-host.example/icon/push1.png", local.getPath(), null));
		assertEquals(0, folder.getRoot().list().length);
	}
}
