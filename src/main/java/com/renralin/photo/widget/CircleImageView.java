/*
 * Paints the image as a circle. onDraw gets a bitmap from the drawable, scales it to cover the
 * circle's square, centres it through a BitmapShader matrix and draws the circle. onDraw does not
 * call the superclass, so the image appears only as the circle, and nothing is drawn without a
 * bitmap or with no inner space.
 */
package com.renralin.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to a circle (centre-cropped into the largest circle
 * inside the padding). The background is drawn as usual.
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The circle fits the shorter side: in a 200x120 inner area the radius is 60, centred in
		// that area.
		float radius = Math.min(w, h) / 2f;
		float cx = left + w / 2f;
		float cy = top + h / 2f;

		// Centre-crop the bitmap over the circle's square
		float size = radius * 2;
		// Taking the larger ratio crops to the centre. A 400x200 bitmap with size 120 gets
		// max(0.3, 0.6) = 0.6, so it becomes 240x120: the height fills and the sides are cut.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		mMatrix.reset();
		mMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre lands on the circle's centre.
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

	/**
	 * The drawable as a bitmap: a bitmap drawable's own bitmap, any other drawable drawn into one.
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null && !b.isRecycled()) {
				return b;
			}
			return null;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size is drawn at the view's size, at least 1x1.
		if (w <= 0 || h <= 0) {
			w = Math.max(1, getWidth());
			h = Math.max(1, getHeight());
		}
		// For a drawable that is not a bitmap, a new bitmap is made and drawn on each onDraw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bitmap;
	}
}
