/* Small replacement for the kankan wheel widget (not served by any registry): a vertical picker
 * that shows a few rows of its adapter around the current item. Dragging or tapping a row
 * selects an item; each change of the current item is told to the changing listeners. */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final int mItemHeight;
	private final int mTouchSlop;
	// Distance the rows are dragged from their rest place.
	private float mOffset;
	private float mDownY;
	private boolean mDragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(2);
		mItemHeight = (int) (textSize * 2.2f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the items; the current index is kept when the new items still have it. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		int count = getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		mOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Selects the item; an index outside the items is ignored. A change calls the listeners. */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		mOffset = 0;
		invalidate();
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		int count = getItemsCount();
		int half = mVisibleItems / 2 + 2;
		float textMiddle = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		for (int k = -half; k <= half; k++) {
			int index = mCurrentItem + k;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + k * mItemHeight + mOffset;
			boolean centered = Math.abs(y - centerY) < mItemHeight / 2f;
			mTextPaint.setColor(centered ? Color.BLACK : Color.GRAY);
			mTextPaint.setTypeface(centered ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			CharSequence text = mAdapter.getItemText(index);
			canvas.drawText(text, 0, text.length(), centerX, y - textMiddle, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// The rows can't move past the first or the last item.
				float max = mCurrentItem * mItemHeight;
				float min = (mCurrentItem - (getItemsCount() - 1)) * mItemHeight;
				mOffset = Math.max(min, Math.min(max, dy));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			int target;
			if (mDragging) {
				target = mCurrentItem - Math.round(mOffset / mItemHeight);
			} else {
				target = mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
			}
			mOffset = 0;
			invalidate();
			setCurrentItem(target);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			return true;
		}
		return false;
	}
}
