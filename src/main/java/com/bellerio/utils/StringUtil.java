/*
 * String helpers for emptiness, equality, path tails, and date, time and number formatting; date
 * patterns use the CHINA locale. The last three methods are aliases that forward to the earlier
 * ones.
 */
package com.bellerio.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}
	
	/**
	 * Returns null when the text does not match the pattern. A new SimpleDateFormat is built on
	 * each call, so no instance of that non-thread-safe class is shared between callers.
	 */
	public static Date toDate(String str, String format) {
		
		Date date = null;
		
		try {
			SimpleDateFormat sf = new SimpleDateFormat(format, Locale.CHINA);
			date = sf.parse(str);
		} catch (ParseException e) {}
		
		return date;
	}
	
	/**
	 * 格式化时间
	 * @param time 毫秒
	 * @param format
	 * @return 返回时间对应的字符串
	 */
	public static String formatTime(long time, String format) {
		Date date = new Date();
		date.setTime(time);
		SimpleDateFormat sf = new SimpleDateFormat(format, Locale.CHINA);
		return sf.format(date);
		
	}
	
	/**
	 * 格式化金额
	 * @param money
	 * @return 返回str型的数字
	 */
	public static String formatMoney(double money) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		// A minimum of zero fraction digits drops trailing zeros, so 12.50 prints as "12.5" and
		// 1000.0 as "1,000" in a locale that groups with commas.
		nf.setMinimumFractionDigits(0);
		return nf.format(money);
	}

	public static boolean isEqual(String left, String right) {
		return left == null ? right == null : left.equals(right);
	}

	/**
	 * The text after the last separator; "" when the separator is absent.
	 */
	public static String substringAfterLast(String str, String separator) {
		// Null input stays null, while an empty string or an empty separator gives "".
		if (isEmpty(str) || isEmpty(separator)) {
			return str == null ? null : "";
		}
		int index = str.lastIndexOf(separator);
		// For "a/b/c" and "/", lastIndexOf gives 3 and the result is "c".
		return index < 0 ? "" : str.substring(index + separator.length());
	}

	/**
	 * The last part of a file path.
	 */
	public static String getFileName(String path) {
		return path == null ? null : new java.io.File(path).getName();
	}

	public static Date parseDate(String str, String format) {
		return toDate(str, format);
	}

	public static String formatDate(long time, String format) {
		return formatTime(time, format);
	}

	public static String formatAmount(int amount) {
		return formatMoney(amount);
	}
}
