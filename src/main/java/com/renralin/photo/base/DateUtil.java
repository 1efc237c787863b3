package com.renralin.photo.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a date with a SimpleDateFormat pattern (used for the log time stamps).
 */
public class DateUtil {

	/**
	 * 按格式输出日期, e.g. parse(new Date(), "HH:mm:ss") gives "09:05:31".
	 */
	public static String parse(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
