/*
 * Flows its visible children into rows. onMeasure walks them in order, wraps when the next child
 * would pass the inner width, and adds up the row heights. onLayout repeats the same walk with the
 * measured sizes to place each child, so both passes must wrap on the same rule. Gone children
 * take no space.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * (topic chips). Children keep their own size; rows are spaced by a few dp.
 */
public class WordWrapView extends ViewGroup {
	/**
	 * Gap in pixels placed between children in a row and between rows. It is 6dp, so 12px at
	 * density 2.
	 */
	private final int mSpacing;

	public WordWrapView(Context context) {
		this(context, null);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (6 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inner width for the rows. It is used for wrapping only when the width spec is not
		// UNSPECIFIED.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps only when the row already holds a child, so a child wider than the row gets a
			// row of its own instead of an empty row first. Example: maxWidth 100 and a 64px chip
			// make x 70; a 40px chip gives 110 > 100, so it starts a new row.
			if (bounded && x > 0 && x + w > maxWidth) {
				// 换行
				height += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
			}
			x += w + mSpacing;
			// x carries a trailing gap after each child, so the gap is taken off to get the row's
			// real right edge.
			widest = Math.max(widest, x - mSpacing);
			rowHeight = Math.max(rowHeight, h);
		}
		// The last row's height is added here, because the loop only adds a row when it wraps.
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		// An EXACTLY width is kept as given. Otherwise the width is the widest row plus padding,
		// capped below by an AT_MOST size.
		int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps against the final laid-out width, so it matches onMeasure whenever the width
			// was bounded there.
			if (x > 0 && x + w > maxWidth) {
				y += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
