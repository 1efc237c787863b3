package com.renralin.photo.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A first-run guide: a layer over the whole activity that dims everything except the target view
 * and shows the components beside it. A tap anywhere on it dismisses it; the listener hears
 * onShown and onDismiss.
 */
public class Guide {
	private final GuideBuilder mBuilder;
	private boolean mShouldCheckLocInWindow = true;
	private MaskView mMask;

	Guide(GuideBuilder builder) {
		mBuilder = builder;
	}

	/**
	 * true (the default): the guide is shown only when the target lies inside the window's
	 * visible area; false: it is shown wherever the target is.
	 */
	public void setShouldCheckLocInWindow(boolean check) {
		mShouldCheckLocInWindow = check;
	}

	/**
	 * Puts the guide over the activity.
	 */
	public void show(Activity activity) {
		if (mMask != null) {
			return;
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		Rect target = new Rect();
		if (mBuilder.targetView != null) {
			int[] loc = new int[2];
			int[] origin = new int[2];
			mBuilder.targetView.getLocationInWindow(loc);
			decor.getLocationInWindow(origin);
			target.set(loc[0] - origin[0], loc[1] - origin[1],
					loc[0] - origin[0] + mBuilder.targetView.getWidth(),
					loc[1] - origin[1] + mBuilder.targetView.getHeight());
			if (mShouldCheckLocInWindow) {
				Rect visible = new Rect();
				decor.getWindowVisibleDisplayFrame(visible);
				if (!visible.contains(target)) {
					return;
				}
			}
		}
		mMask = new MaskView(activity, target);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Component c : mBuilder.components) {
			// child i of the mask is the view of component i
			mMask.addView(c.getView(inflater));
		}
		decor.addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mBuilder.enterAnimationId != -1) {
			mMask.startAnimation(AnimationUtils.loadAnimation(activity, mBuilder.enterAnimationId));
		}
		if (mBuilder.listener != null) {
			mBuilder.listener.onShown();
		}
	}

	/**
	 * Takes the guide away (after the exit animation, if one was set).
	 */
	private void dismiss() {
		final MaskView mask = mMask;
		if (mask == null || mask.dismissing) {
			return;
		}
		mask.dismissing = true;
		if (mBuilder.exitAnimationId != -1) {
			Animation anim = AnimationUtils.loadAnimation(mask.getContext(), mBuilder.exitAnimationId);
			mask.startAnimation(anim);
			// removed once the exit animation has run
			mask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mask.clearAnimation();
					remove(mask);
				}
			}, anim.getDuration());
		} else {
			remove(mask);
		}
	}

	private void remove(MaskView mask) {
		ViewGroup parent = (ViewGroup) mask.getParent();
		if (parent != null) {
			parent.removeView(mask);
		}
		mMask = null;
		if (mBuilder.listener != null) {
			mBuilder.listener.onDismiss();
		}
	}

	/**
	 * The dimming layer: draws the dim colour with a hole (round box) over the target and lays
	 * the component views out around the target.
	 */
	private class MaskView extends ViewGroup {
		private final Rect mTarget;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();
		boolean dismissing;

		MaskView(Context context, Rect target) {
			super(context);
			mTarget = target;
			setWillNotDraw(false);
			setClickable(true);
			mPaint.setColor(mBuilder.alpha << 24);
		}

		private int dp(int value) {
			return (int) (value * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(w, h);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Component c = mBuilder.components.get(i);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int x;
				int y;
				switch (c.getAnchor()) {
				case Component.ANCHOR_LEFT:
					x = mTarget.left - w;
					y = fit(c.getFitPosition(), mTarget.top, mTarget.bottom, h);
					break;
				case Component.ANCHOR_RIGHT:
					x = mTarget.right;
					y = fit(c.getFitPosition(), mTarget.top, mTarget.bottom, h);
					break;
				case Component.ANCHOR_TOP:
					x = fit(c.getFitPosition(), mTarget.left, mTarget.right, w);
					y = mTarget.top - h;
					break;
				case Component.ANCHOR_BOTTOM:
					x = fit(c.getFitPosition(), mTarget.left, mTarget.right, w);
					y = mTarget.bottom;
					break;
				default: // ANCHOR_OVER
					x = fit(c.getFitPosition(), mTarget.left, mTarget.right, w);
					y = mTarget.centerY() - h / 2;
					break;
				}
				x += dp(c.getXOffset());
				y += dp(c.getYOffset());
				// keep the component on the screen
				x = Math.max(0, Math.min(x, width - w));
				y = Math.max(0, Math.min(y, height - h));
				child.layout(x, y, x + w, y + h);
			}
		}

		/** Start of a box of the given size placed along [start, end] as fit says. */
		private int fit(int fit, int start, int end, int size) {
			if (fit == Component.FIT_START) {
				return start;
			} else if (fit == Component.FIT_END) {
				return end - size;
			}
			return (start + end) / 2 - size / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mPath.reset();
			mPath.setFillType(Path.FillType.EVEN_ODD);
			mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			if (!mBuilder.overlayTarget && !mTarget.isEmpty()) {
				mPath.addRoundRect(new RectF(mTarget), mBuilder.corner, mBuilder.corner, Path.Direction.CW);
			}
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean inTarget = mTarget.contains((int) event.getX(), (int) event.getY());
			if (mBuilder.outsideTouchable && !inTarget) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
	}
}
