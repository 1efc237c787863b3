/*
 * Static logger: w(String) appends one line per call to a daily text file on external storage and
 * echoes it to logcat, naming the calling class and method found on the stack. w(Exception) turns
 * a stack trace and its cause chain into text and passes it to w(String), whose failures while
 * writing are caught and sent to logcat rather than thrown.
 */
package com.renralin.photo.base;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Lg {
	private static List<String> ignores = new ArrayList<String>();
	static {
		ignores.add("");// 所有都不打印
	}

	/**
	 * 提取调用对象信息
	 */
	private static String getTag() {
		StringBuilder sb = new StringBuilder("");
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Index 4 is a fixed stack depth counted from getStackTrace through getTag and w; each
		// extra call layer between the caller and getTag shifts the named frame by one, so logging
		// through w(Exception) names that Lg method.
		sb.append(Lg.getSimpleClassName(trace[4].getClassName()));
		sb.append(".");
		sb.append(trace[4].getMethodName());
		return sb.toString();
	}

	/**
	 * 在日志输出前面增加时间信息
	 */
	private static String formatMsg(String msg) {
		return DateUtil.parse(new Date(), "HH:mm:ss") + ":" + msg;
	}

	/**
	 * 获取去掉包名的类名称
	 */
	private static String getSimpleClassName(String name) {
		// com.x.Foo gives Foo; a name without a dot gets lastIndexOf -1 and is returned whole.
		int lastIndex = name.lastIndexOf(".");
		return name.substring(lastIndex + 1);
	}

	/**
	 * 根据不打印的前缀单词忽略打印该条日志
	 * 
	 * @return 是否忽略
	 */
	private static boolean ignore(String tag) {
		for (String s : ignores) {
			if (tag.indexOf(s) != -1)
				return true;
		}
		return false;
	}

	public static void w(String msg) {
		try {
			Date now = new Date();
			String tag = getTag();
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = formatter.format(now);
			DateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
			String time = "" + formatter1.format(now);
			// One file per day, added to on each call since FileWriter opens with append set to
			// true.
			String fileName = "log" + date + ".txt";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/Android/data/com.renralin.photo/cache//debug";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(path, fileName);
				FileWriter filerWriter = new FileWriter(file, true);
				BufferedWriter bufWriter = new BufferedWriter(filerWriter);
				try {
					// Line format: [HH:mm:ss] [Class.method] message.
					msg = StringUtil.buildString("[", time, "] [", tag, "] ", msg);
					bufWriter.write(msg);
					bufWriter.newLine();
					bufWriter.close();
				} finally {
					// Closing the buffered writer above also closes this one; the finally covers a
					// write that throws first.
					filerWriter.close();
				}
				Log.d("FileLog", msg);
			} else {
				Log.d("Lg", "No SdCard");
			}
		} catch (Exception e) {
			Log.e("Lg", "an error occured while writing file...", e);
		}
	}

	public static void w(Exception e) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		// printStackTrace already includes the causes, and this loop prints each cause's trace
		// again on its own.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		Lg.w(writer.toString());
	}
}
