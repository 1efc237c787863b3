package com.renralin.photo.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date to text and back with a SimpleDateFormat pattern, as the bill and cart tables store them.
 */
public class DateUtilly {

	/**
	 * 日期转字符串
	 */
	public static String Date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期; null when the text is null or does not match the pattern.
	 */
	public static Date String2Date(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
