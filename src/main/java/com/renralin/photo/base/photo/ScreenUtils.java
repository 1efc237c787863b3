package com.renralin.photo.base.photo;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen size in pixels; initScreen must run before the getters are read.
 */
public class ScreenUtils {
	private static int screenW;
	private static int screenH;

	public static void initScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
