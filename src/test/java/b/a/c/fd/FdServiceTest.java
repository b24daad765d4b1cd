package b.a.c.fd;

import static org.junit.Assert.*;

import cn.welravo.fcbigd10752.view.TestSupport;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * Downloads in ranges: FdService, its FdThreads and the .info file of FdUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class FdServiceTest {

	/**
	 * Not a multiple of 5, so ranges are uneven: 100003 / 5 + 1 = 20001 bytes each, the last
	 * 19999.
	 */
	private static final int SIZE = 100003;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AdServer server;
	private byte[] source;
	private File downloads;
	private final List<String> errors = new ArrayList<String>();
	/**
	 * Written by download threads and read by the test thread, hence volatile.
	 */
	private volatile int lastDownSize = -1;
	private volatile int firstDownSize = -1;

	private final FdProgressListener listener = new FdProgressListener() {
		public void postError(FdService fdService, String error) {
			errors.add(error);
		}

		public void postProgress(FdService fdService, String adId, int notificationId, int downSize, int totalSize,
				String saveFilePath) {
			// Keeps the first report so a resumed download shows where it began.
			if (firstDownSize < 0) {
				firstDownSize = downSize;
			}
			lastDownSize = downSize;
		}
	};

	@Before
	public void setUp() throws Exception {
		File files = folder.newFolder("files");
		source = new byte[SIZE];
		// A fixed seed gives the same bytes on every run, so a failure can be repeated.
		new Random(1).nextBytes(source);
		Files.write(new File(files, "big.apk").toPath(), source);
		server = new AdServer(TestSupport.SETTINGS, files).start();
		downloads = folder.newFolder("download");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private FdService download(String name) throws Exception {
		// The 5 here is the number of ranges the other tests expect to see and write.
		return download(new FdService("http://www.ad-host.example/" + name, downloads.getPath(), 5,
				listener, "1", 7));
	}

	private FdService download(final FdService fdService) throws Exception {
		fdService.startDownTask();
		TestSupport.waitFor("the download", new Callable<Boolean>() {
			public Boolean call() {
				// Also stops on an error, so a failing download ends the wait instead of timing
				// out.
				return fdService.isFinished() || !errors.isEmpty();
			}
		});
		return fdService;
	}

	private volatile boolean letThrough = false;
	private volatile String reply = null;
	private final List<Socket> held = new ArrayList<Socket>();

	/**
	 * A proxy in front of the stand-in: it holds each request for a range until letThrough, or
	 * answers every request by reply when one is set.
	 */
	private void startHoldingProxy() throws Exception {
		// Port 0 picks a free port; only loopback connections are accepted.
		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accepter = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket client = proxy.accept();
						Thread relay = new Thread() {
							public void run() {
								try {
									relay(client);
								} catch (Exception e) {
								}
							}
						};
						relay.setDaemon(true);
						relay.start();
					}
				} catch (Exception e) {
				}
			}
		};
		accepter.setDaemon(true);
		accepter.start();
		// HttpURLConnection reads http.proxyPort; it is never cleared, so it stays in force for
		// later tests in the same JVM.
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	private void relay(Socket client) throws Exception {
		InputStream in = client.getInputStream();
		StringBuilder head = new StringBuilder();
		// Reads the request head byte by byte up to the blank line; any body is not read.
		while (head.indexOf("\r\n\r\n") < 0) {
			head.append((char) in.read());
		}
		if (reply != null) {
			client.getOutputStream().write(reply.getBytes("US-ASCII"));
			client.close();
			return;
		}
		// Requests without a Range header pass straight through.
		if (head.indexOf("Range:") >= 0) {
			synchronized (held) {
				held.add(client);
			}
			// Polls every 50 ms; the held request gets no reply meanwhile, so its thread waits on
			// its read.
			while (!letThrough) {
				Thread.sleep(50);
			}
		}
		Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
		// Any Connection header is replaced by Connection: close so the upstream closes after one
		// reply and the copy loop below ends.
		String request = head.toString().replaceAll("(?i)\r\nConnection:[^\r]*", "");
		upstream.getOutputStream().write(request.replace("\r\n\r\n", "\r\nConnection: close\r\n\r\n")
				.getBytes("US-ASCII"));
		InputStream answer = upstream.getInputStream();
		byte[] buffer = new byte[16 * 1024];
		int len;
		while ((len = answer.read(buffer)) != -1) {
			client.getOutputStream().write(buffer, 0, len);
		}
		upstream.close();
		client.close();
	}

	@Test
	public void aStoppedDownloadGoesOnWhenStartedAgain() throws Exception {
		startHoldingProxy();
		final FdService fdService = new FdService("http://www.ad-host.example/big.apk", downloads.getPath(), 5,
				listener, "1", 7);
		fdService.startDownTask();
		TestSupport.waitFor("five ranges asked for", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (held) {
					return held.size() == 5;
				}
			}
		});
		// Stopped while all five ranges are held, before any range data has arrived.
		fdService.stopDown();
		letThrough = true;
		// Restarting the same instance must still produce the whole file.
		download(fdService);
		assertEquals(SIZE, lastDownSize);
		assertArrayEquals(source, Files.readAllBytes(new File(downloads, "big.apk").toPath()));
	}

	@Test
	public void aDownloadThatStallsTwentyTimesEndsInAnError() throws Exception {
		startHoldingProxy();
		FdService fdService = new FdService("http://www.ad-host.example/big.apk", downloads.getPath(), 5,
				listener, "1", 7);
		fdService.startDownTask();
		// Every range is held for good, so only the retry limit can end it; waits up to 60
		// seconds.
		for (int i = 0; i < 600 && errors.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList("超过100次连接下载失败，下载取消"), errors);
		assertFalse(fdService.isRunning());
	}

	@Test
	public void aReplyWithoutALengthIsAnError() throws Exception {
		startHoldingProxy();
		// A 200 with no Content-Length and a three-byte body.
		reply = "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\nabc";
		assertFalse(download("big.apk").isFinished());
		assertEquals(Arrays.asList("网络不通或获取链接错误"), errors);
	}

	/** Once the whole file is there, its .info file is removed. */
	private void infoFileGoes() throws Exception {
		TestSupport.waitFor("the .info file to go", new Callable<Boolean>() {
			public Boolean call() {
				return !new File(downloads, "big.apk.info").exists();
			}
		});
	}

	@Test
	public void fiveRangesJoinByteForByte() throws Exception {
		download("big.apk");
		assertEquals(SIZE, lastDownSize);
		assertArrayEquals(source, Files.readAllBytes(new File(downloads, "big.apk").toPath()));
		infoFileGoes();
	}

	@Test
	public void aStoppedDownloadResumesFromItsInfoFile() throws Exception {
		// Half of each range is already there: marked bytes that must not be fetched again.
		byte[] partial = new byte[SIZE];
		Arrays.fill(partial, (byte) 0x5A);
		Files.write(new File(downloads, "big.apk").toPath(), partial);
		// The same split as the service: 20001 bytes per range, the last one shorter.
		int block = SIZE / 5 + 1;
		DataOutputStream info = new DataOutputStream(new FileOutputStream(new File(downloads, "big.apk.info")));
		// Layout: the range count, then per range its 1-based index and the bytes already done.
		info.writeInt(5);
		for (int i = 1; i <= 5; i++) {
			info.writeInt(i);
			info.writeInt(block / 2);
		}
		info.close();

		download("big.apk");
		// The first report already counts the five halves, 5 x 10000 = 50000 bytes.
		assertTrue(firstDownSize >= 5 * (block / 2));
		assertEquals(SIZE, lastDownSize);
		byte[] result = Files.readAllBytes(new File(downloads, "big.apk").toPath());
		for (int i = 0; i < SIZE; i++) {
			// The first half of each range must keep the marker; a refetch would have overwritten
			// it with source bytes.
			int offset = i % block;
			assertEquals("byte " + i, offset < block / 2 ? (byte) 0x5A : source[i], result[i]);
		}
		infoFileGoes();
	}

	@Test
	public void aServerErrorIsReportedAndWritesNothing() throws Exception {
		download("missing.apk");
		assertEquals(Arrays.asList("网络不通或获取链接错误"), errors);
		// Not even an empty file or a .info file may be left behind.
		assertEquals(0, downloads.list().length);
	}

	@Test
	public void aNewFileNameIsFoundUnlessTheDownloadCanResume() throws Exception {
		String base = downloads.getPath();
		assertEquals(base + "/a.apk", FdUtil.getDownFileNamePath(base, "a.apk"));
		new File(downloads, "a.apk").createNewFile();
		// A clash adds -1, -2 and so on before the extension.
		assertEquals(base + "/a-1.apk", FdUtil.getDownFileNamePath(base, "a.apk"));
		new File(downloads, "a-1.apk").createNewFile();
		assertEquals(base + "/a-2.apk", FdUtil.getDownFileNamePath(base, "a.apk"));
		new File(downloads, "a.apk.info").createNewFile();
		// An existing .info file means the download resumes, so the original name is reused.
		assertEquals(base + "/a.apk", FdUtil.getDownFileNamePath(base, "a.apk"));

		new File(downloads, "game").createNewFile();
		// Without an extension the suffix goes at the end; a leading dot is not taken as an
		// extension.
		assertEquals(base + "/game-1", FdUtil.getDownFileNamePath(base, "game"));
		new File(downloads, ".apk").createNewFile();
		assertEquals(base + "/.apk-1", FdUtil.getDownFileNamePath(base, ".apk"));
	}
}
