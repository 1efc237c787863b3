/*
 * Draws the image into an offscreen layer, then draws a rounded-box alpha mask over it with
 * DST_IN, which keeps each image pixel only as far as the mask covers it, so the corners turn
 * transparent. The mask is built on the first draw at the view's size and cached until the size
 * changes.
 */
package com.renralin.photo.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a chat message: an image view whose content is cut to a rounded box, drawn by
 * masking the picture with the box (Porter-Duff DST_IN).
 */
public class XORView extends ImageView {
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private Bitmap mMask;

	public XORView(Context context) {
		super(context);
		init();
	}

	public XORView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XORView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached mask has the old size; freeing it makes the next onDraw build one at w by h.
		if (mMask != null) {
			mMask.recycle();
			mMask = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// createBitmap rejects a zero width or height, so nothing is drawn before layout.
		if (w <= 0 || h <= 0) {
			return;
		}
		// The layer confines DST_IN to this view's pixels; without it the mask would also cut into
		// what was already drawn below.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		if (mMask == null) {
			// ALPHA_8 is enough because DST_IN reads only the mask's alpha.
			mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
			Canvas c = new Canvas(mMask);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 8 dp, e.g. 16 px at density 2.
			float radius = 8 * getResources().getDisplayMetrics().density;
			mRect.set(0, 0, w, h);
			c.drawRoundRect(mRect, radius, radius, p);
		}
		canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
		canvas.restoreToCount(layer);
	}
}
