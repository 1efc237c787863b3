/*
 * Adds a pull-down refresh header and a pull-up or tap load-more footer to a ListView.
 * onTouchEvent turns vertical drags into header height or footer bottom margin, damped by
 * OFFSET_RADIO. On release it starts a refresh or load when past a threshold, then animates back
 * with one shared Scroller, which computeScroll applies to the header or the footer as
 * mScrollingHeader says. States go NORMAL, READY, LOADING, and only stopRefresh or stopLoadMore
 * leave LOADING.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A list with pull-down-to-refresh (a header above the first row) and load-more (a footer below
 * the last row: pull it up or tap it). The header is the list's first header view, so item
 * positions in click callbacks count it. The listener is told through IXListViewListener; the
 * caller ends the states with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	/**
	 * Told when the user asks for a refresh or for more rows.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * NORMAL shows the pull hint, READY means letting go now would trigger, and LOADING shows the
	 * spinner until stopped.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Drag damping: an 18px finger move changes the header height or footer margin by 10px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListener;
	private final Scroller mScroller;
	/**
	 * Last raw Y of the touch. -1 means no gesture is in progress; it is set back on up or cancel.
	 */
	private float mLastY = -1;
	/**
	 * Target of the shared Scroller: true for the header height, false for the footer margin.
	 */
	private boolean mScrollingHeader;

	// 头部: a container whose height is the visible part of the content
	private LinearLayout mHeaderView;
	/**
	 * Its layout height is the header's visible height, starting at 0. Bottom gravity reveals the
	 * content from its bottom edge as it grows.
	 */
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full height of the header content (60dp). Pulling past it makes the header READY, and during
	 * a refresh the header rests at this height.
	 */
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh. While true, new header pulls are blocked.
	 */
	private boolean mPullRefreshing = false;

	// 底部: pulling up grows the content's bottom margin
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Off until setPullLoadEnable(true); until then the footer content stays gone.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Footer margin (50dp) that a pull-up must pass for the release to load more.
	 */
	private int mPullLoadDelta;

	public XListView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		init(context);
	}

	/**
	 * Converts dp to pixels, truncating: 60dp at density 1.5 is 90px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		mHeaderHeight = dp(60);
		mPullLoadDelta = dp(50);

		// 头部视图
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// Height 0 hides the header until a pull grows it.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		// the arrow and the spinner take the same place
		FrameLayout icon = new FrameLayout(context);
		mHeaderArrow = new ImageView(context);
		mHeaderArrow.setImageResource(android.R.drawable.arrow_down_float);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		icon.addView(mHeaderArrow);
		icon.addView(mHeaderProgress);
		content.addView(icon, new LinearLayout.LayoutParams(dp(35), dp(35)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mHeaderHint);
		LinearLayout timeRow = new LinearLayout(context);
		TextView timeLabel = new TextView(context);
		timeLabel.setText("上次更新时间：");
		timeLabel.setTextColor(Color.GRAY);
		timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeRow.addView(timeLabel);
		timeRow.addView(mHeaderTime);
		texts.addView(timeRow);
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textsParams.leftMargin = dp(10);
		content.addView(texts, textsParams);
		mHeaderContent = content;
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// Added as a non-selectable header, so it is list position 0. getFirstVisiblePosition() ==
		// 0 then means the header row is in sight.
		addHeaderView(mHeaderView, null, false);

		// 底部视图
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(10), 0, dp(10));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(25), dp(25)));
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hintParams.leftMargin = dp(8);
		mFooterContent.addView(mFooterHint, hintParams);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the rows
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Runs once, so setting a second adapter does not add a second footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 启用或关闭下拉刷新.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's space; the flag alone stops pulls.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 启用或关闭加载更多: the footer shows "查看更多" and can be tapped or pulled up.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Clears any running load so the footer shows its normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新, the header slides away.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Clears the flag first, so resetHeaderHeight slides the header to 0 instead of
			// holding it at full height.
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 设置最后刷新时间 shown in the header.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// An upward drag can push the height negative; it is clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skips repeat calls, so move events do not reset the arrow image and hint each time.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			if (state == STATE_READY) {
				mHeaderArrow.setImageResource(android.R.drawable.arrow_up_float);
				mHeaderHint.setText("松开刷新数据");
			} else {
				mHeaderArrow.setImageResource(android.R.drawable.arrow_down_float);
				mHeaderHint.setText("下拉刷新");
			}
		}
		mHeaderState = state;
	}

	/**
	 * Unlike the header, no state is stored and no repeat check is made; the footer's look is its
	 * only record.
	 */
	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is truncated to an int, so a damped move under one pixel leaves the height
		// unchanged.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// During a refresh the header stays LOADING at any height.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at the top, so the growing header pushes rows down.
		setSelection(0);
	}

	/**
	 * Slides the header back: to its full height while refreshing, else out of sight.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or under full height stays where it is.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		// Example with a 90px header released at 150px: while refreshing it animates by -60 to 90,
		// otherwise by -150 to 0.
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollingHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The READY check uses the unclamped sum. Example at density 1.5 (threshold 75px): margin
		// 60 plus a damped 20 gives 80, so the footer becomes READY.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			// Tells computeScroll to apply the Scroller to the footer margin.
			mScrollingHeader = false;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Set before the listener runs, so a stopRefresh called inside onRefresh finds the refresh
		// running.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Taps or pulls during a load, or while loading is off, do nothing.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN reached this view, the first event seeds mLastY so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls the header when its row is in sight and either it already shows or the finger
			// moves down. An upward move then shrinks it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项可见: pulling down shows the header
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Consumed, so the list does not scroll while the header is pulled.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项可见: pulling up raises the footer
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Starts the refresh before the reset, so the reset keeps the header at full
				// height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Called during drawing. postInvalidate asks for another frame until the Scroller
		// finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollingHeader) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
