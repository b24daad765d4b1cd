package com.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用HttpURLConnection取网络内容，系统的代理设置对它有效
 */
public class FileDownUtil {

	private static final String tag = "FileDownUtil";

	/**
	 * Applies to connecting and to each read, so a server that stops sending fails after 15
	 * seconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 返回内容文本，任何失败都返回null
	 */
	public static String getHttpContent(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = open(url, null);
			// Only 200 is accepted; any other status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			copy(in, baos);
			// Decoded with FileUtil.ENCODING whatever charset the response declares.
			return new String(baos.toByteArray(), FileUtil.ENCODING);
		} catch (Exception e) {
			Mylog.d(tag, "getHttpContent " + url + " " + e);
			return null;
		} finally {
			FileCloseUtil.closeInputStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把内容保存到localPath（自动创建目录），失败时不留下不完整的文件
	 */
	public static boolean downFile(String url, String localPath, String referer) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		// Data goes to a sibling .tmp file, so localPath is only replaced by a complete download.
		File tmpFile = new File(localPath + ".tmp");
		try {
			conn = open(url, referer);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// Directories are made only after a 200, so a failed request leaves none behind.
			FilePathUtil.makeFatherDir(localPath);
			in = conn.getInputStream();
			out = new FileOutputStream(tmpFile);
			long total = copy(in, out);
			// Closed before the rename and set to null so finally does not close it again.
			out.close();
			out = null;
			// A body cut short before its Content-Length ends without an error.
			if (conn.getContentLength() >= 0 && total != conn.getContentLength()) {
				return false;
			}
			File file = new File(localPath);
			// The old file goes first because renameTo may fail when the target exists.
			file.delete();
			return tmpFile.renameTo(file);
		} catch (Exception e) {
			Mylog.d(tag, "downFile " + url + " " + e);
			return false;
		} finally {
			FileCloseUtil.closeInputStream(in);
			FileCloseUtil.closeFileOutputStream(out);
			// Runs on every path: after a successful rename the .tmp is gone; otherwise this
			// removes the partial data.
			tmpFile.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把in读完写到out，返回字节数
	 */
	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		long total = 0;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
			total += len;
		}
		return total;
	}

	private static HttpURLConnection open(String url, String referer) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (referer != null) {
			conn.setRequestProperty("Referer", referer);
		}
		return conn;
	}
}
