/* Small replacement for the large-image view library (not served by any registry): shows an
 * image file fitted to the view's width times a scale that the CriticalScaleValueHook bounds,
 * decoded only as finely as the screen needs; a drag scrolls the image. */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

public class LargeImageView extends View {

	/** Chooses the smallest and the largest scale; scale 1 fits the image to the view's width. */
	public interface CriticalScaleValueHook {
		float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);

		float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);
	}

	private static final float SUGGEST_MAX_SCALE = 4f;
	private static final long MAX_PIXELS = 8 * 1024 * 1024;

	private CriticalScaleValueHook mHook;
	private FileBitmapDecoderFactory mFactory;
	private int mImageWidth;
	private int mImageHeight;
	private Bitmap mBitmap;
	private int mDecodedForWidth;
	private float mScale = 1f;
	private float mScrollX;
	private float mScrollY;
	private float mLastX;
	private float mLastY;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mDst = new RectF();

	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
		mHook = hook;
		if (mFactory != null) {
			mScale = scaleFor();
			mDecodedForWidth = 0;
			requestLayout();
			invalidate();
		}
	}

	/** Shows the image that the factory decodes, from its top left corner. */
	public void setImage(FileBitmapDecoderFactory factory) {
		mFactory = factory;
		int[] size = factory.getImageWidthAndHeight();
		mImageWidth = size[0];
		mImageHeight = size[1];
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mDecodedForWidth = 0;
		mScrollX = 0;
		mScrollY = 0;
		mScale = scaleFor();
		requestLayout();
		invalidate();
	}

	// Scale 1 within the hook's bounds.
	private float scaleFor() {
		float min = 1f;
		float max = SUGGEST_MAX_SCALE;
		if (mHook != null) {
			min = mHook.getMinScale(this, mImageWidth, mImageHeight, 1f);
			max = mHook.getMaxScale(this, mImageWidth, mImageHeight, SUGGEST_MAX_SCALE);
		}
		return Math.max(min, Math.min(max, 1f));
	}

	// Decodes the image at about the size it is shown.
	private void prepare() {
		int viewWidth = getWidth();
		if (mFactory == null || viewWidth <= 0 || mImageWidth <= 0 || mImageHeight <= 0
				|| mDecodedForWidth == viewWidth) {
			return;
		}
		mDecodedForWidth = viewWidth;
		int shownWidth = (int) (viewWidth * mScale);
		int sample = 1;
		while (mImageWidth / (sample * 2) >= shownWidth) {
			sample *= 2;
		}
		// A very tall image is decoded coarser, to stay within memory.
		while ((long) (mImageWidth / sample) * (mImageHeight / sample) > MAX_PIXELS) {
			sample *= 2;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		mBitmap = mFactory.decode(sample);
	}

	/** Without a fixed height the view is as tall as the image is shown. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mImageWidth > 0) {
			height = resolveSize((int) (width * mScale * mImageHeight / mImageWidth), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mDecodedForWidth = 0;
	}

	private float shownWidth() {
		return getWidth() * mScale;
	}

	private float shownHeight() {
		return shownWidth() * mImageHeight / mImageWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		prepare();
		if (mBitmap == null) {
			return;
		}
		clampScroll();
		float left = shownWidth() < getWidth() ? (getWidth() - shownWidth()) / 2 : -mScrollX;
		float top = shownHeight() < getHeight() ? (getHeight() - shownHeight()) / 2 : -mScrollY;
		mDst.set(left, top, left + shownWidth(), top + shownHeight());
		canvas.drawBitmap(mBitmap, null, mDst, mPaint);
	}

	private void clampScroll() {
		mScrollX = Math.max(0, Math.min(mScrollX, shownWidth() - getWidth()));
		mScrollY = Math.max(0, Math.min(mScrollY, shownHeight() - getHeight()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an image larger than the view takes the drag from a scrolling parent.
		if (mBitmap == null || (shownWidth() <= getWidth() && shownHeight() <= getHeight())) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mScrollX += mLastX - event.getX();
			mScrollY += mLastY - event.getY();
			mLastX = event.getX();
			mLastY = event.getY();
			clampScroll();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
