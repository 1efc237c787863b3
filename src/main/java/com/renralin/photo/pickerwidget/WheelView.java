/*
 * Shows a vertical wheel of adapter items that the user drags or flings, and snaps it to a whole
 * item when it stops. All movement goes through one value, mOffset: drags change it in onScroll,
 * and fling and settle animations change it through the Scroller in computeScroll. clamp bounds it
 * unless the wheel is cyclic, onDraw paints the rows around it, and getCurrentItem rounds it to an
 * index. When the finger lifts, settle starts a short scroll to the nearest item. A fling runs
 * first, and computeScroll calls settle when the fling ends between items.
 */
package com.renralin.photo.pickerwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A wheel of items (from a WheelAdapter) turned by dragging or flinging; it settles on the item
 * in the middle, which is the current item. Items that are IPickerViewData show their picker
 * text. A cyclic wheel goes round past its last item.
 */
public class WheelView extends View {
	/**
	 * Sets both the measured height (7 rows) and the drawing range, which is base-4 to base+4
	 * (VISIBLE_ITEMS / 2 + 1 = 4), so partly visible rows at the edges are drawn too.
	 */
	private static final int VISIBLE_ITEMS = 7;

	private WheelAdapter mAdapter;
	private boolean mCyclic;
	/** Scroll position in px: item i is in the middle when mOffset == i * mItemHeight. */
	private float mOffset;
	private final int mItemHeight;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private boolean mTouching;

	public WheelView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// Row height is 40 dp; at density 2 this is 80 px, which gives a preferred height of 560
		// px.
		mItemHeight = (int) (40 * density);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFD5D5D5);
		mLinePaint.setStrokeWidth(density);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any running fling or settle so the drag starts from where the wheel is
				// now.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so moving the finger up raises
				// mOffset and the rows move up with it.
				mOffset = clamp(mOffset + distanceY);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A non-cyclic fling stops between the first and last item; for example, 5 items
				// at 80 px give the range 0..320.
				int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
				int max = mCyclic ? Integer.MAX_VALUE / 2 : (count() - 1) * mItemHeight;
				// The velocity is negated because an upward finger has negative velocityY but must
				// raise the offset.
				mScroller.fling(0, (int) mOffset, 0, (int) -velocityY, 0, 0, min, max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// Re-clamps for the new item count; for example, offset 800 with 3 items at 80 px becomes
		// 160.
		mOffset = clamp(mOffset);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		mOffset = clamp(index * (float) mItemHeight);
		invalidate();
	}

	/**
	 * Index of the item in the middle (the nearest one while still turning).
	 */
	public int getCurrentItem() {
		int count = count();
		if (count == 0) {
			return 0;
		}
		// Example: 5 items, 80 px rows and cyclic offset -90 give round(-1.125) = -1, which wraps
		// to index 4.
		int index = Math.round(mOffset / mItemHeight);
		return ((index % count) + count) % count;
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private float clamp(float offset) {
		if (mCyclic) {
			return offset;
		}
		// The outer max keeps the range non-negative when there are no items, because (0 - 1) * h
		// is negative.
		float max = Math.max(0, (count() - 1) * mItemHeight);
		return Math.max(0, Math.min(offset, max));
	}

	private String textOf(Object item) {
		if (item instanceof IPickerViewData) {
			return ((IPickerViewData) item).getPickerViewText();
		}
		return String.valueOf(item);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 7 rows in height and only the minimum width, so the parent's specs decide the
		// final size.
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float centerY = getHeight() / 2f;
		float half = mItemHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent is negative and descent positive, so this shift centres the glyphs on y instead
		// of using y as the baseline.
		float textShift = -(fm.ascent + fm.descent) / 2;
		// floor rather than a cast, so a negative cyclic offset such as -10 / 80 gives base -1
		// rather than 0.
		int base = (int) Math.floor(mOffset / mItemHeight);
		int around = VISIBLE_ITEMS / 2 + 1;
		for (int i = base - around; i <= base + around; i++) {
			int index = i;
			if (mCyclic) {
				index = ((i % count) + count) % count;
			} else if (i < 0 || i >= count) {
				continue;
			}
			// The centre of row i on screen; it equals centerY exactly when mOffset == i *
			// mItemHeight.
			float y = centerY + i * mItemHeight - mOffset;
			// True only for the row whose centre lies between the two divider lines.
			boolean middle = Math.abs(y - centerY) < half;
			mTextPaint.setColor(middle ? 0xFF2A2A2A : Color.GRAY);
			canvas.drawText(textOf(mAdapter.getItem(index)), getWidth() / 2f, y + textShift, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		}
		// mTouching is set before the detector sees a down and cleared after it sees an up, so
		// computeScroll never settles during a drag.
		mGesture.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			// a fling runs first; computeScroll settles after it
			if (mScroller.isFinished()) {
				// This runs only when the touch did not start a fling; otherwise computeScroll
				// settles once the fling ends.
				settle();
			}
		}
		return true;
	}

	/** Turns the wheel the rest of the way to the nearest item. */
	private void settle() {
		// Example: at 80 px rows, offset 130.5 gives from 130 and round(1.63) = 2, so the target
		// is 160 and the scroll covers 30 px.
		int from = (int) mOffset;
		int target = (int) clamp(Math.round(mOffset / mItemHeight) * (float) mItemHeight);
		if (from == target && mOffset == target) {
			return;
		}
		// The Scroller works in ints, so the offset is first truncated to its start value to avoid
		// a jump on the first frame.
		mOffset = from;
		mScroller.startScroll(0, from, 0, target - from, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// getCurrY is an int, and clamping each step keeps a non-cyclic wheel inside its
			// items.
			mOffset = clamp(mScroller.getCurrY());
			invalidate();
		} else if (!mTouching && mOffset % mItemHeight != 0) {
			settle();
		}
	}
}
