/* Small replacement for the pull-to-refresh widget library (not served by any registry), written
 * from the app's callers: a vertical box around a list view. Pulling down at the list's top or up
 * at its end shows a label; released far enough, it calls the OnRefreshListener2. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when a pull from the top or from the end is released far enough. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private static final int REFRESHING = 3;

	private final T mRefreshableView;
	private final FrameLayout mContainer;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	// Pull distance (after damping) that starts a refresh.
	private final int mThreshold;
	private OnRefreshListener2<T> mListener;
	private int mState = IDLE;
	private float mDownY;
	private int mPull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = makeLabel(context);
		mFooter = makeLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view reads the same attributes, id included; it must not share the id.
		mRefreshableView.setId(View.NO_ID);
		mContainer = new FrameLayout(context);
		mContainer.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	/** Makes the view that is pulled, reading the layout's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The frame around the refreshable view, where an empty view goes. */
	protected FrameLayout getRefreshableViewWrapper() {
		return mContainer;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Hides the refresh label and accepts the next pull. */
	public void onRefreshComplete() {
		mState = IDLE;
		setLabelHeight(mHeader, 0);
		setLabelHeight(mFooter, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mState == IDLE) {
				startPull(dy);
			}
			if (mState == PULL_DOWN) {
				showPull(mHeader, dy, "下拉刷新", "松开刷新");
			} else if (mState == PULL_UP) {
				showPull(mFooter, -dy, "上拉加载更多", "松开加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = mState;
			if ((state == PULL_DOWN || state == PULL_UP) && mPull >= mThreshold
					&& ev.getAction() == MotionEvent.ACTION_UP) {
				mState = REFRESHING;
				TextView label = state == PULL_DOWN ? mHeader : mFooter;
				label.setText(state == PULL_DOWN ? "正在刷新…" : "正在加载…");
				setLabelHeight(label, mThreshold);
				if (mListener != null) {
					if (state == PULL_DOWN) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			} else if (state != REFRESHING) {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	// Starts a pull when the finger moved past the slop towards an edge the list has reached.
	private boolean startPull(float dy) {
		if (mState != IDLE) {
			return mState != REFRESHING;
		}
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mState = PULL_DOWN;
		} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
			mState = PULL_UP;
		}
		mPull = 0;
		return mState != IDLE;
	}

	private void showPull(TextView label, float distance, String pullText, String releaseText) {
		mPull = Math.max(0, (int) (distance / 2));
		label.setText(mPull >= mThreshold ? releaseText : pullText);
		setLabelHeight(label, mPull);
	}

	private static void setLabelHeight(TextView label, int height) {
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			label.setLayoutParams(lp);
		}
	}

	/** True when the list is empty or shows its first row from the top. */
	protected static boolean isListAtStart(AbsListView list) {
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** True when the list is empty or shows its last row in full. */
	protected static boolean isListAtEnd(AbsListView list) {
		int count = list.getCount();
		if (count == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
