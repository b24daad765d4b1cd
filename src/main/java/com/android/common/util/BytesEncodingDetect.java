package com.android.common.util;

/**
 * 检测字节的编码：先看字节顺序标记，再看是否为合法的UTF-8，否则按GBK
 */
public class BytesEncodingDetect {

	public static final int UTF8 = 0;
	public static final int UNICODE = 1;
	public static final int GBK = 2;

	/** 与上面的下标对应的Java编码名 */
	public static String[] javaname = { "UTF-8", "UTF-16", "GBK" };

	public int detectEncoding(byte[] bytes) {
		// Either byte order of the UTF-16 mark counts; a UTF-8 mark is itself valid UTF-8 and
		// falls through to that check.
		if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF)
				|| (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))) {
			return UNICODE;
		}
		return isUtf8(bytes) ? UTF8 : GBK;
	}

	/**
	 * 末尾被截断的多字节字符不算错误，因为调用者只读文件的开头
	 */
	private boolean isUtf8(byte[] bytes) {
		int i = 0;
		while (i < bytes.length) {
			int b = bytes[i] & 0xFF;
			int follow;
			if (b < 0x80) {
				follow = 0;
			} else if (b >= 0xC2 && b <= 0xDF) {
				follow = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				follow = 2;
			} else if (b >= 0xF0 && b <= 0xF4) {
				follow = 3;
			} else {
				return false;
			}
			for (int j = 1; j <= follow && i + j < bytes.length; j++) {
				if ((bytes[i + j] & 0xC0) != 0x80) {
					return false;
				}
			}
			i += follow + 1;
		}
		return true;
	}
}
