package com.android.common.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the util classes rest on: path joining, encoding detection as FileUtil reads a file,
 * dates and absolute URLs.
 */
public class CommonUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pathsJoinWithOneSlash() {
		// A trailing slash on the folder and a leading one on the name still give one slash: /a/b/
		// + /c.txt is /a/b/c.txt.
		assertEquals("file:///android_asset/game.html",
				FilePathUtil.getAbPathFileNameByWebPath("file:///android_asset/", "game.html"));
		assertEquals("/a/b/c.txt", FilePathUtil.getAbPathFileNameByWebPath("/a/b", "c.txt"));
		assertEquals("/a/b/c.txt", FilePathUtil.getAbPathFileNameByWebPath("/a/b/", "/c.txt"));
		// The last segment is dropped, with no trailing slash left.
		assertEquals("/a/b", FilePathUtil.getFatherDir("/a/b/c.txt"));

		File file = new File(folder.getRoot(), "x/y/z.txt");
		FilePathUtil.makeFatherDir(file.getPath());
		assertTrue(file.getParentFile().isDirectory());
		// Only the parent folders are made, not the file.
		assertFalse(file.exists());
	}

	private String write(String name, byte[] bytes) throws Exception {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file.getPath();
	}

	private static byte[] join(byte[] head, byte[] body) {
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}

	@Test
	public void fileUtilReadsUtf8GbkAndByteOrderMarks() throws Exception {
		String text = "游戏配置 config";
		String utf8 = write("utf8.txt", text.getBytes("UTF-8"));
		assertEquals("UTF-8", FileUtil.detectFileEncoding(utf8));
		assertEquals(text, FileUtil.readFileToString(utf8));

		String gbk = write("gbk.txt", text.getBytes("GBK"));
		assertEquals("GBK", FileUtil.detectFileEncoding(gbk));
		assertEquals(text, FileUtil.readFileToString(gbk));

		// A leading FF FE marks UTF-16LE and FE FF marks UTF-16BE; the mark must decide the
		// charset and must not show up in the text.
		String utf16le = write("utf16le.txt", join(new byte[] { (byte) 0xFF, (byte) 0xFE },
				text.getBytes("UTF-16LE")));
		assertEquals(text, FileUtil.readFileToString(utf16le));
		String utf16be = write("utf16be.txt", join(new byte[] { (byte) 0xFE, (byte) 0xFF },
				text.getBytes("UTF-16BE")));
		assertEquals(text, FileUtil.readFileToString(utf16be));
		// a stream that has more than it says is available at first
		assertEquals(text, FileUtil.readInputStreamToString(new SequenceInputStream(
				new ByteArrayInputStream("游戏".getBytes("UTF-8")),
				new ByteArrayInputStream("配置 config".getBytes("UTF-8"))), "UTF-8"));
	}

	@Test
	public void aCharacterCutAtTheDetectionLimitIsStillUtf8() throws Exception {
		StringBuilder text = new StringBuilder();
		// 1023 ASCII bytes put 中 at bytes 1023 to 1025, so a 1024-byte probe ends after its first
		// byte; that partial character must not make the detector say GBK.
		for (int i = 0; i < 1023; i++) {
			text.append('a');
		}
		text.append("中文");
		String path = write("long.txt", text.toString().getBytes(Charset.forName("UTF-8")));
		assertEquals("UTF-8", FileUtil.detectFileEncoding(path));
		assertEquals(text.toString(), FileUtil.readFileToString(path));
	}

	/**
	 * Fractional hours are allowed; the cast truncates to whole milliseconds.
	 */
	private static String hoursFromNow(double hours) {
		return DateUtil.formatDateToString(new Date(System.currentTimeMillis() + (long) (hours * 3600 * 1000)),
				DateUtil.formatDateString);
	}

	@Test
	public void datesCompareWithNow() {
		// 47 and 49 hours lie one hour either side of the 48-hour window, which leaves room for
		// the test's own run time.
		assertTrue(DateUtil.isDateNowInHours(hoursFromNow(-47), 48));
		assertFalse(DateUtil.isDateNowInHours(hoursFromNow(-49), 48));
		// An empty string and a date in another format both give false rather than throwing.
		assertFalse(DateUtil.isDateNowInHours("", 48));
		assertFalse(DateUtil.isDateNowInHours("2026/01/01", 48));

		assertTrue(DateUtil.isAfterNow(hoursFromNow(1)));
		assertFalse(DateUtil.isAfterNow(hoursFromNow(-1)));

		String future = hoursFromNow(24);
		// Two days are 2 × 86,400,000 = 172,800,000 ms, and both sides are compared as formatted
		// strings.
		assertEquals(DateUtil.formatDateToString(new Date(DateUtil.formatStringToDate(future,
				DateUtil.formatDateString).getTime() + 2 * 24 * 3600 * 1000L), DateUtil.formatDateString),
				DateUtil.addDay(future, 2));
		// A date already past counts from now.
		assertTrue(DateUtil.isDateNowInHours(DateUtil.addDay("2000-01-01 00:00:00", 1), 25));
		assertTrue(DateUtil.isAfterNow(DateUtil.addDay("2000-01-01 00:00:00", 1)));
	}

	@Test
	public void relativeUrlsResolveAgainstTheBaseUrl() {
		String base = "http://www.ad-host.example/offer/list/";
		// An absolute URL comes back unchanged.
		assertEquals("http://cdn.example/a.png", UrlUtil.getAbsoluteUrl(base, "http://cdn.example/a.png"));
		assertEquals("http://www.ad-host.example/icon/a.png", UrlUtil.getAbsoluteUrl(base, "/icon/a.png"));
		assertEquals("http://www.ad-host.example/offer/list/a.png", UrlUtil.getAbsoluteUrl(base, "a.png"));
		assertEquals("http://www.ad-host.example/offer/list/a.png", UrlUtil.getAbsoluteUrl(base, "./a.png"));
		// Each ../ climbs one folder from /offer/list/; once the host root is reached, further ../
		// stay at the root.
		assertEquals("http://www.ad-host.example/offer/a.png", UrlUtil.getAbsoluteUrl(base, "../a.png"));
		assertEquals("http://www.ad-host.example/a.png", UrlUtil.getAbsoluteUrl(base, "../../a.png"));
		assertEquals("http://www.ad-host.example/a.png", UrlUtil.getAbsoluteUrl(base, "../../../a.png"));
		// A base that does not end in / is a page, and its last segment is dropped before
		// resolving.
		assertEquals("http://www.ad-host.example/offer/list/a.png",
				UrlUtil.getAbsoluteUrl("http://www.ad-host.example/offer/list/index.html", "a.png"));
		// A null relative URL gives null.
		assertNull(UrlUtil.getAbsoluteUrl(base, null));
		// https, a bare host and a page right under the host
		String https = "https://www.ad-host.example/offer/";
		assertEquals("https://cdn.example/a.png", UrlUtil.getAbsoluteUrl(base, "https://cdn.example/a.png"));
		assertEquals("https://www.ad-host.example/icon/a.png", UrlUtil.getAbsoluteUrl(https, "/icon/a.png"));
		assertEquals("https://www.ad-host.example/a.png", UrlUtil.getAbsoluteUrl(https, "../../a.png"));
		// A bare host with no path still resolves /icon against its root.
		assertEquals("http://www.ad-host.example/icon/a.png",
				UrlUtil.getAbsoluteUrl("http://www.ad-host.example", "/icon/a.png"));
		assertEquals("http://www.ad-host.example/a.png",
				UrlUtil.getAbsoluteUrl("http://www.ad-host.example/index.html", "../a.png"));
	}
}
