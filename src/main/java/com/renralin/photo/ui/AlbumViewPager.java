package com.renralin.photo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The page viewer of the preview screens. While locked it ignores swipes, so the page stays put
 * (for example while a picture on it is zoomed). A touch error from a zoomed child is swallowed
 * instead of ending the screen.
 */
public class AlbumViewPager extends ViewPager {
	private boolean isLocked;

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// a multi-touch pointer index the pager no longer knows
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLocked) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	public void toggleLock() {
		isLocked = !isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}
}
