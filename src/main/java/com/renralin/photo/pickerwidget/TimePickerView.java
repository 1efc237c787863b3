package com.renralin.photo.pickerwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月选择器: a panel that slides up from the bottom of the activity with a year wheel (and a
 * month wheel for YEAR_MONTH), 取消 and 确定. 确定 hands the chosen year and month (day 1) to the
 * OnTimeSelectListener. When cancelable, a tap on the dimmed area closes it.
 */
public class TimePickerView {

	public enum Type {
		YEAR, YEAR_MONTH
	}

	/**
	 * Told the date picked with 确定.
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private final Context mContext;
	private final Type mType;
	private final ViewGroup mDecorView;
	private final FrameLayout mRootView;
	private final LinearLayout mContentView;
	private final WheelView mYearWheel;
	private final WheelView mMonthWheel;
	private OnTimeSelectListener mListener;
	private boolean mCancelable;
	private boolean mDismissing;

	public TimePickerView(Context context, Type type) {
		mContext = context;
		mType = type;
		mDecorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

		// 背景: dims the screen; closes the picker when cancelable
		mRootView = new FrameLayout(context);
		mRootView.setBackgroundColor(0x60000000);
		mRootView.setClickable(true);
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelable) {
					dismiss();
				}
			}
		});

		mContentView = new LinearLayout(context);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		mContentView.setBackgroundColor(Color.WHITE);
		mContentView.setClickable(true);

		// 标题栏: 取消 / 确定
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFFF5F5F5);
		TextView cancel = button("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView ok = button("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onTimeSelect(getTime());
				}
				dismiss();
			}
		});
		bar.addView(cancel);
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(ok);
		mContentView.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 滚轮
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER_VERTICAL);
		mYearWheel = new WheelView(context);
		mYearWheel.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wheels.addView(mYearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(label("年"));
		mMonthWheel = new WheelView(context);
		mMonthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		if (type == Type.YEAR_MONTH) {
			wheels.addView(mMonthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			wheels.addView(label("月"));
		}
		mContentView.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mRootView.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	private TextView button(String text) {
		TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextColor(0xFF057DFF);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad * 2, pad, pad * 2, pad);
		return view;
	}

	private TextView label(String text) {
		TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextColor(0xFF2A2A2A);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(0, 0, pad * 2, 0);
		return view;
	}

	/**
	 * Turns the wheels to this date's year and month.
	 */
	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		int year = Math.max(START_YEAR, Math.min(END_YEAR, c.get(Calendar.YEAR)));
		mYearWheel.setCurrentItem(year - START_YEAR);
		mMonthWheel.setCurrentItem(c.get(Calendar.MONTH));
	}

	/**
	 * Whether the wheels go round past their ends.
	 */
	public void setCyclic(boolean cyclic) {
		mYearWheel.setCyclic(cyclic);
		mMonthWheel.setCyclic(cyclic);
	}

	/**
	 * Whether a tap on the dimmed area closes the picker.
	 */
	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mListener = listener;
	}

	/**
	 * Slides the picker in over the activity (nothing happens when it is showing already).
	 */
	public void show() {
		if (mRootView.getParent() != null) {
			return;
		}
		mDismissing = false;
		mDecorView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int in = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
		mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, in));
	}

	private void dismiss() {
		if (mDismissing || mRootView.getParent() == null) {
			return;
		}
		mDismissing = true;
		int out = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
		Animation anim = AnimationUtils.loadAnimation(mContext, out);
		mContentView.startAnimation(anim);
		// removed once the slide-out has run
		mDecorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mContentView.clearAnimation();
				mDecorView.removeView(mRootView);
				mDismissing = false;
			}
		}, anim.getDuration());
	}

	/** The first day of the chosen month (January for YEAR). */
	private Date getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		int month = mType == Type.YEAR_MONTH ? mMonthWheel.getCurrentItem() : 0;
		c.set(START_YEAR + mYearWheel.getCurrentItem(), month, 1);
		return c.getTime();
	}

	/**
	 * The whole numbers from min to max.
	 */
	private static class NumericWheelAdapter implements WheelAdapter<Integer> {
		private final int mMin;
		private final int mMax;

		NumericWheelAdapter(int min, int max) {
			mMin = min;
			mMax = max;
		}

		@Override
		public int getItemsCount() {
			return mMax - mMin + 1;
		}

		@Override
		public Integer getItem(int pos) {
			return mMin + pos;
		}

		@Override
		public int indexOf(Integer o) {
			return o - mMin;
		}
	}
}
