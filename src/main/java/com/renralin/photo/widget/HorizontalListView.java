package com.renralin.photo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out from left to right and scrolls sideways (drag and fling). Only
 * the items in sight are made; a tap on an item reaches the OnItemClickListener with the item's
 * adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** Adapter position of the first child. */
	private int mFirstPosition;
	/** Content x of the first child, and of the view's left edge. */
	private int mFirstLeft;
	private int mScrollX;
	/** Scroll limits; known once the first / last item has been laid out. */
	private int mMinScroll;
	private int mMaxScroll = Integer.MAX_VALUE;
	private boolean mDataChanged;

	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final int mTouchSlop;
	private float mDownX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			reset(0);
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, mMinScroll, mMaxScroll, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset(0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position is the first one shown (as far as the list allows).
	 */
	@Override
	public void setSelection(int position) {
		reset(position);
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	private void reset(int position) {
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mFirstPosition = Math.max(0, position);
		mFirstLeft = 0;
		mScrollX = 0;
		mMinScroll = mFirstPosition == 0 ? 0 : Integer.MIN_VALUE;
		mMaxScroll = Integer.MAX_VALUE;
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Without a fixed height the list is as tall as its first item
			View child = mAdapter.getView(0, null, this);
			measureItem(child, 0);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Rebuild the items in sight from the same first position
			removeAllViewsInLayout();
			mFirstPosition = Math.max(0, Math.min(mFirstPosition, mAdapter.getCount() - 1));
			mMinScroll = mFirstPosition == 0 ? mFirstLeft : Integer.MIN_VALUE;
			mMaxScroll = Integer.MAX_VALUE;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		fill();
		// Keep inside the content, then fill again for the corrected offset (which may make an
		// end known and need one more correction)
		while (clamp()) {
			fill();
		}
		int x = getPaddingLeft() + mFirstLeft - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private boolean clamp() {
		int old = mScrollX;
		if (mScrollX > mMaxScroll) {
			mScrollX = mMaxScroll;
		}
		if (mScrollX < mMinScroll) {
			mScrollX = mMinScroll;
		}
		if (old != mScrollX) {
			mScroller.forceFinished(true);
			return true;
		}
		return false;
	}

	private int viewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void fill() {
		int width = viewWidth();
		int count = mAdapter.getCount();
		// Drop the items that scrolled out on the left or right
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() - mScrollX <= 0) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			mFirstPosition++;
			removeViewInLayout(getChildAt(0));
		}
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() - mScrollX >= width) {
			View last = getChildAt(getChildCount() - 1);
			right -= last.getMeasuredWidth();
			removeViewInLayout(last);
		}
		// Add items on the right, then on the left
		int position = mFirstPosition + getChildCount();
		while (right - mScrollX < width && position < count) {
			View child = mAdapter.getView(position, null, this);
			addItem(child, -1);
			right += child.getMeasuredWidth();
			position++;
		}
		if (position >= count) {
			mMaxScroll = right - width;
		}
		while (mFirstLeft - mScrollX > 0 && mFirstPosition > 0 && mFirstPosition <= count) {
			mFirstPosition--;
			View child = mAdapter.getView(mFirstPosition, null, this);
			addItem(child, 0);
			mFirstLeft -= child.getMeasuredWidth();
		}
		if (mFirstPosition == 0) {
			mMinScroll = mFirstLeft;
		}
		if (mMaxScroll < mMinScroll) {
			mMaxScroll = mMinScroll;
		}
	}

	private void addItem(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		measureItem(child, getHeight() - getPaddingTop() - getPaddingBottom());
	}

	/**
	 * Measures an item: its own width (or as wide as it wants), the list's height when it asks to
	 * match it (height 0: as tall as it wants).
	 */
	private void measureItem(View child, int height) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec;
		int heightSpec;
		if (params != null && params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height > 0 && (params == null || params.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else if (height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mGesture.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				// A sideways drag belongs to the list, not to the item under the finger
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		return true;
	}
}
