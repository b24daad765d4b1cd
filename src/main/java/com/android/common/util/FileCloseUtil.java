package com.android.common.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * 关闭流，null时什么也不做，关闭出错只打印
 */
public class FileCloseUtil {

	public static void closeInputStream(InputStream in) {
		close(in);
	}

	public static void closeFileInputStream(FileInputStream in) {
		close(in);
	}

	public static void closeFileOutputStream(FileOutputStream out) {
		close(out);
	}

	public static void closeInputStreamReader(InputStreamReader reader) {
		close(reader);
	}

	public static void closeBufferedReader(BufferedReader reader) {
		close(reader);
	}

	public static void closeWriter(Writer writer) {
		close(writer);
	}

	/**
	 * Catching Exception, not just IOException, keeps cleanup in finally blocks from throwing over
	 * the error that got there first.
	 */
	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
