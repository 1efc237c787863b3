/* Small replacement for the js.photosdk ImageObject (not served by any registry): a bitmap placed on
 * an OperateView, which the user can move, scale and turn. */
package com.js.photosdk.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ImageObject {

	protected Bitmap mBitmap;
	/** Centre of the object in the view's coordinates. */
	protected float mCenterX;
	protected float mCenterY;
	protected float mScale = 1f;
	/** Turn in degrees, clockwise. */
	protected float mRotation;
	protected boolean mSelected;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	ImageObject(Bitmap bitmap, float centerX, float centerY, float scale) {
		mBitmap = bitmap;
		mCenterX = centerX;
		mCenterY = centerY;
		mScale = scale;
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setShadowLayer(2, 0, 0, Color.BLACK);
	}

	/**
	 * Draws the object, with a frame around it while it is selected.
	 */
	void draw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		float halfW = mBitmap.getWidth() / 2f;
		float halfH = mBitmap.getHeight() / 2f;
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mRotation);
		canvas.scale(mScale, mScale);
		canvas.drawBitmap(mBitmap, -halfW, -halfH, mPaint);
		if (mSelected) {
			mFramePaint.setStrokeWidth(2 / mScale);
			canvas.drawRect(-halfW, -halfH, halfW, halfH, mFramePaint);
		}
		canvas.restore();
	}

	/**
	 * True when the point (view coordinates) lies on the object.
	 */
	boolean contains(float x, float y) {
		if (mBitmap == null) {
			return false;
		}
		// Turn the point back into the object's own, unturned and unscaled, coordinates.
		double rad = Math.toRadians(-mRotation);
		float dx = x - mCenterX;
		float dy = y - mCenterY;
		float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) / mScale;
		float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) / mScale;
		return Math.abs(lx) <= mBitmap.getWidth() / 2f && Math.abs(ly) <= mBitmap.getHeight() / 2f;
	}

	void moveBy(float dx, float dy) {
		mCenterX += dx;
		mCenterY += dy;
	}

	/** Scales by the factor, keeping the object between a tenth and ten times its own size. */
	void scaleBy(float factor) {
		mScale = Math.max(0.1f, Math.min(10f, mScale * factor));
	}

	void rotateBy(float degrees) {
		mRotation += degrees;
	}
}
