package com.android.common.util;

import android.graphics.Color;

/**
 * 颜色处理类
 * 
 * 
 */
public class ColorUtil {

	private static String hexs = "0123456789ABCDEF";

	/**
	 * 将16进制转换成10进制
	 * 
	 * @param s
	 * @return
	 */
	public static int getHexStrToInt(String s) {
		// This runs before the blank check, so a null s throws NullPointerException instead of
		// returning 0.
		s = s.toUpperCase();
		if (StringUtil.isBlank(s)) {
			return 0;
		}
		int res = 0;
		int n = s.length();
		for (int i = 0; i < n; i++) {
			// Characters outside 0-9 and A-F count as 0, so "1G" gives 16.
			int t = getHexCharToInt(s.charAt(i));
			// For example, "FF" gives 15*16 + 15*1 = 255.
			res += t * Math.pow(16, n - 1 - i);
		}
		return res;
	}

	/**
	 * 获取指定位置的16进制对应的10进制的值
	 * 
	 * @param c
	 * @return
	 */
	public static int getHexCharToInt(char c) {
		for (int i = 0; i < hexs.length(); i++) {
			if (hexs.charAt(i) == c) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 获取颜色
	 * 
	 * @param color
	 * @return
	 */
	public static int getRed(String color) {
		// This expects "#RRGGBB". For example, "#FF8000" gives red 255, green 128 and blue 0.
		return getHexStrToInt(color.substring(1, 3));
	}

	/**
	 * 获取颜色
	 * 
	 * @param color
	 * @return
	 */
	public static int getGreen(String color) {
		return getHexStrToInt(color.substring(3, 5));
	}

	/**
	 * 获取颜色
	 * 
	 * @param color
	 * @return
	 */
	public static int getBlue(String color) {
		return getHexStrToInt(color.substring(5));
	}

	/**
	 * 获取颜色
	 * 
	 * @param color
	 * @return
	 */
	public static int getColor(String color) {
		return Color.rgb(getRed(color), getGreen(color), getBlue(color));
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
	}

}
