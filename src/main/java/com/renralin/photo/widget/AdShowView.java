/*
 * Shows ads in a ViewPager with one dot per ad at the bottom and turns the pages by itself.
 * setScrollImage rebuilds the pager and dots from a list, and a page listener keeps the dots in
 * step with swipes. mNext reposts itself every INTERVAL ms on the main looper to turn to the next
 * page, wrapping at the end. The timer is posted on attach once a pager exists and removed on
 * detach.
 */
package com.renralin.photo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renralin.photo.common.OptionsUtils;
import com.renralin.photo.data.AD;
import com.renralin.photo.ui.H5ViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播: shows the ad pictures one at a time, turning to the next every few seconds (or by
 * swiping), with a row of dots for the page. Tapping an ad that has a link opens it in
 * H5ViewActivity. Without a fixed height the view is half as tall as it is wide.
 */
public class AdShowView extends FrameLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long INTERVAL = 4000;

	private ViewPager mPager;
	private final List<View> mDots = new ArrayList<View>();
	/**
	 * The adapter reads this list directly. It is the very list passed to setScrollImage, or an
	 * empty one for null.
	 */
	private List<AD> mAds = new ArrayList<AD>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mPager != null && mAds.size() > 1) {
				// The modulo wraps to the first page: with 3 ads, page 2 goes to (2+1)%3 = 0. With
				// one ad or none the page stays put.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAds.size(), true);
			}
			// Reposts in every case, so the loop runs until a removeCallbacks.
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AdShowView(Context context) {
		super(context);
	}

	public AdShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a 720px width with a non-exact height makes the view exactly 360px tall. An
		// exact height is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Shows these ads (replacing the ones shown before) and starts turning the pages.
	 */
	public void setScrollImage(List<AD> ads) {
		// Removes the pending turn and the old pager and dots before rebuilding, so only one timer
		// is posted.
		mHandler.removeCallbacks(mNext);
		removeAllViews();
		mDots.clear();
		mAds = ads != null ? ads : new ArrayList<AD>();
		Context context = getContext();

		mPager = new ViewPager(context);
		mPager.setAdapter(new AdAdapter());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 圆点
		LinearLayout dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		// 6dp in pixels: the dot size, a gap of half of it on each side, and the distance from the
		// bottom.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mAds.size(); i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dots.addView(dot, lp);
			mDots.add(dot);
		}
		LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		dotsParams.bottomMargin = size;
		addView(dots, dotsParams);
		// Highlights the first dot, matching the new pager's first page.
		showDot(0);

		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// Starts the turns only when attached; otherwise onAttachedToWindow starts them.
		if (getWindowToken() != null) {
			mHandler.postDelayed(mNext, INTERVAL);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The current page's dot is solid white and the rest are semi-transparent white.
			d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
			mDots.get(i).setBackgroundDrawable(d);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removes the callback first, so attaching again never leaves two turns posted.
		mHandler.removeCallbacks(mNext);
		if (mPager != null) {
			mHandler.postDelayed(mNext, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mAds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final AD ad = mAds.get(position);
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loads the picture through the shared ImageLoader into the new page.
			ImageLoader.getInstance().displayImage(ad.imageurl, image, OptionsUtils.getOptionsBlank());
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An ad with a null or empty link does nothing on tap.
					if (ad.url != null && ad.url.length() > 0) {
						Intent intent = new Intent(getContext(), H5ViewActivity.class);
						intent.putExtra("reference", ad.url);
						getContext().startActivity(intent);
					}
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
