package com.android.common.util;

import static org.junit.Assert.*;

import cn.welravo.fcbigd10752.view.TestSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * FileDownUtil over plain HTTP with AdServer as proxy: a file served, a 404, a refused connection
 * and a truncated body.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AdServer server;

	@After
	public void tearDown() {
		// server stays null in the test that runs its own socket; stop also clears the proxy
		// properties.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void downloadsThroughTheProxy() throws Exception {
		server = TestSupport.startServer(TestSupport.SETTINGS);
		File local = new File(folder.getRoot(), "icons/push1.png");
		// The host is never resolved, because the proxy answers every host by path.
		assertTrue(FileDownUtil.downFile("http://www.ad-host.example/icon/push1.png", local.getPath(), null));
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.FILES, "icon/push1.png").toPath()),
				Files.readAllBytes(local.toPath()));
		assertTrue(FileDownUtil.getHttpContent("http://www.ad-host.example/android/getAdSetting.do")
				.contains("isOfferOpen=1"));
	}

	@Test
	public void aMissingUrlOrAServerThatIsDownGivesNullAndFalse() throws Exception {
		server = TestSupport.startServer(TestSupport.SETTINGS);
		File local = new File(folder.getRoot(), "missing.png");
		assertNull(FileDownUtil.getHttpContent("http://www.ad-host.example/icon/missing.png"));
		// A 404 gives null from getHttpContent and false from downFile.
		assertFalse(FileDownUtil.downFile("http://www.ad-host.example/icon/missing.png", local.getPath(), null));

		// From here on, connections are refused rather than answered.
		TestSupport.serverDown();
		assertNull(FileDownUtil.getHttpContent("http://www.ad-host.example/icon/push1.png"));
		assertFalse(FileDownUtil.downFile("http://www.ad-host.example/icon/push1.png", local.getPath(), null));
	}

	@Test
	public void aBodyCutShortLeavesNoFile() throws Exception {
		// A proxy that promises 100000 bytes, sends 5000 and hangs up.
		final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket socket = proxy.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String line;
					// The request headers are read up to the blank line before replying, so the
					// answer comes after the whole request.
					while ((line = request.readLine()) != null && line.length() > 0) {
					}
					OutputStream out = socket.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes("US-ASCII"));
					out.write(new byte[5000]);
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		File local = new File(folder.getRoot(), "offer1.apk");
		assertFalse(FileDownUtil.downFile("http://www.ad-host.example/apk/offer1.apk", local.getPath(), null));
		// The folder must be empty, with neither a partial file nor a leftover temporary one.
		assertEquals(0, folder.getRoot().list().length);
		proxy.close();
	}
}
