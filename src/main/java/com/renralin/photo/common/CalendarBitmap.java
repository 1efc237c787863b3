package com.renralin.photo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renralin.photo.data.Calendar;

/**
 * Draws the day grid of a calendar page's month (the page's choice year and month) onto a
 * transparent bitmap of the size the page template gives. A box at least 4.5 times as wide as it
 * is tall gets one strip of all the days (weekday above day number); any other box gets a week
 * grid, Sunday first, with a header row of weekday names. Weekends are red.
 */
public class CalendarBitmap {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int TEXT_COLOR = Color.parseColor(CalendarUtils.iyear1color);
	private static final int WEEKEND_COLOR = Color.parseColor("#E0504A");
	private static final int HEADER_COLOR = Color.parseColor(CalendarUtils.taddresscolor);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarBitmap(Context context) {
		// the grid is drawn in the template's own pixels, so nothing is read from the context
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The month grid of calendar's choice month, width x height pixels; the caller recycles it.
	 */
	public Bitmap getCalendar(Calendar calendar, int width, int height) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(calendar.getChoiceyear(), calendar.getChoicemonth() - 1, 1);
		int firstWeekday = c.get(java.util.Calendar.DAY_OF_WEEK) - 1; // 0 = 星期日
		int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);

		if (width >= height * 4.5f) {
			drawStrip(canvas, width, height, firstWeekday, days);
		} else {
			drawGrid(canvas, width, height, firstWeekday, days);
		}
		return bitmap;
	}

	/** One column per day: the weekday in the upper half, the day number in the lower half. */
	private void drawStrip(Canvas canvas, int width, int height, int firstWeekday, int days) {
		float colW = width / (float) days;
		float rowH = height / 2f;
		float size = Math.min(colW * 0.6f, rowH * 0.5f);
		for (int d = 1; d <= days; d++) {
			int weekday = (firstWeekday + d - 1) % 7;
			boolean weekend = weekday == 0 || weekday == 6;
			float cx = colW * (d - 0.5f);
			paint.setTextSize(size * 0.8f);
			paint.setColor(weekend ? WEEKEND_COLOR : HEADER_COLOR);
			drawCentered(canvas, WEEK[weekday], cx, rowH / 2f);
			paint.setTextSize(size);
			paint.setColor(weekend ? WEEKEND_COLOR : TEXT_COLOR);
			drawCentered(canvas, String.valueOf(d), cx, rowH * 1.5f);
		}
	}

	/** Seven columns; a header row of weekday names, then one row per week of the month. */
	private void drawGrid(Canvas canvas, int width, int height, int firstWeekday, int days) {
		int weeks = (firstWeekday + days + 6) / 7;
		float colW = width / 7f;
		float rowH = height / (float) (weeks + 1);
		float size = Math.min(colW, rowH) * 0.5f;
		paint.setTextSize(size * 0.8f);
		for (int i = 0; i < 7; i++) {
			paint.setColor(i == 0 || i == 6 ? WEEKEND_COLOR : HEADER_COLOR);
			drawCentered(canvas, WEEK[i], colW * (i + 0.5f), rowH / 2f);
		}
		paint.setTextSize(size);
		for (int d = 1; d <= days; d++) {
			int cell = firstWeekday + d - 1;
			int col = cell % 7;
			int row = cell / 7 + 1;
			paint.setColor(col == 0 || col == 6 ? WEEKEND_COLOR : TEXT_COLOR);
			drawCentered(canvas, String.valueOf(d), colW * (col + 0.5f), rowH * (row + 0.5f));
		}
	}

	/** Draws text centred on (cx, cy). */
	private void drawCentered(Canvas canvas, String text, float cx, float cy) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
