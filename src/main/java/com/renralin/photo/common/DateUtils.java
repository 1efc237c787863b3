/*
 * Converts between date strings and Date or Calendar values using caller-supplied SimpleDateFormat
 * patterns, and derives a year-month or year from a base year, month and offset. Each method
 * builds its own formatter, so no formatter state is shared between calls.
 */
package com.renralin.photo.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Returns the parsed date, or the current time when the string does not match the pattern, so
	 * a parse failure never yields null.
	 */
	public static Date strToDate(String style, String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		Date date1 = null;
		try {
			date1 = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			date1 = new Date();
		}
		return date1;
	}

	/**
	 * 将日期转为字符串
	 * */
	public static String dateToStr(String style, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		return formatter.format(date);

	}

	/**
	 * 将Calendar转为日期字符串
	 * */
	public static String clanderTodatetime(Calendar calendar,String style) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		return formatter.format(calendar.getTime());

	}

	/**
	 * 获取当前时间加一个月后的年月
	 */
	public static String getNowYearAndMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(c.getTime());
	}
	/**
	 * 根据年月和偏移量计算年月字符串
	 * @param monthType 小于0时偏移i-1个月，否则偏移i/2个月
	 * @return yyyy-MM
	 */
	public static String getDate(int i,int month,int year,int monthType){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Calendar c = Calendar.getInstance();
		// The month is lowered by one before parsing, so year 2020 and month 3 give "2020-2", and
		// the calendar starts on 1 February 2020; if parsing fails, the calendar keeps the current
		// time.
		String date = year+"-"+(month-1);
		try {
			Date dt = sdf.parse(date);
			 c.setTime(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(monthType<0){
			c.add(Calendar.MONTH, i-1);
		}else {
			// This is integer division: with monthType 0 and i 5 the offset is 2 months, so the
			// example above becomes "2020-04".
			c.add(Calendar.MONTH, i/2);
		}
		return sdf.format(c.getTime());
		
	}
	/**
	 * 根据年月和偏移量计算年份
	 * @param monthType 小于0时偏移i-1个月，否则偏移i/2个月
	 * @return 年份
	 */
	public static int getDate1(int i,int month,int year,int monthType){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Calendar c = Calendar.getInstance();
		String date = year+"-"+(month-1);
		try {
			Date dt = sdf.parse(date);
			c.setTime(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(monthType<0){
			c.add(Calendar.MONTH, i-1);
		}else {
			c.add(Calendar.MONTH, i/2);
		}
		// Same steps as getDate, but only the year part is kept: year 2020, month 12, i 3 and
		// monthType -1 give "2020-11", then two months later 2021.
		String year1 = sdf.format(c.getTime()).split("-")[0];
		return Integer.valueOf(year1);

	}
}
