/* Small replacement for the PhotoView widget (not served by any registry): an ImageView that
 * zooms with a pinch or a double tap and pans the zoomed image with a drag. The scale type the app
 * sets (FIT_CENTER by default) places the image at zoom 1. */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	// No initializers here: ImageView's constructor may already set the scale type or the image.
	private ScaleType mScaleType;
	// Places the image by the scale type; mZoom holds the user's zoom and pan on top of it.
	private Matrix mBase;
	private Matrix mZoom;
	private Matrix mDraw;
	private float[] mValues;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBase = new Matrix();
		mZoom = new Matrix();
		mDraw = new Matrix();
		mValues = new float[9];
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getZoom() > 1f && !mScaleDetector.isInProgress()) {
					mZoom.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getZoom() > 1f) {
					mZoom.reset();
					apply();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (isLongClickable()) {
					performLongClick();
				}
			}
		});
	}

	/** Keeps the scale type for placing the image at zoom 1; the view itself draws by matrix. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == ScaleType.MATRIX) {
			return;
		}
		mScaleType = scaleType;
		resetMatrix();
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType == null ? ScaleType.FIT_CENTER : mScaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		resetMatrix();
		return changed;
	}

	/** The part of the image that the view shows now, at the view's size. */
	public Bitmap getVisibleRectangleBitmap() {
		Drawable d = getDrawable();
		if (d == null || getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.concat(getImageMatrix());
		d.draw(canvas);
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While zoomed the drag pans the image, so a pager around it must not take the touch.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
		}
		return true;
	}

	private float getZoom() {
		mZoom.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float zoom = getZoom();
		float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
		if (target == 1f) {
			mZoom.reset();
		} else {
			mZoom.postScale(target / zoom, target / zoom, focusX, focusY);
		}
		apply();
	}

	private void resetMatrix() {
		if (mBase == null) {
			return;
		}
		mZoom.reset();
		mBase.reset();
		Drawable d = getDrawable();
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			RectF src = new RectF(0, 0, dw, dh);
			RectF dst = new RectF(0, 0, vw, vh);
			switch (getScaleType()) {
			case CENTER:
				mBase.setTranslate((vw - dw) / 2, (vh - dh) / 2);
				break;
			case CENTER_CROP: {
				float s = Math.max(vw / dw, vh / dh);
				mBase.setScale(s, s);
				mBase.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
				break;
			}
			case CENTER_INSIDE: {
				float s = Math.min(1f, Math.min(vw / dw, vh / dh));
				mBase.setScale(s, s);
				mBase.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
				break;
			}
			case FIT_XY:
				mBase.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
				break;
			case FIT_START:
				mBase.setRectToRect(src, dst, Matrix.ScaleToFit.START);
				break;
			case FIT_END:
				mBase.setRectToRect(src, dst, Matrix.ScaleToFit.END);
				break;
			default:
				mBase.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
				break;
			}
		}
		apply();
	}

	// Keeps a zoomed image over the view's area, then draws with base and zoom combined.
	private void apply() {
		Drawable d = getDrawable();
		if (d != null && getZoom() > 1f) {
			mDraw.set(mBase);
			mDraw.postConcat(mZoom);
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDraw.mapRect(r);
			float vw = getWidth() - getPaddingLeft() - getPaddingRight();
			float vh = getHeight() - getPaddingTop() - getPaddingBottom();
			mZoom.postTranslate(edgeShift(r.left, r.right, vw), edgeShift(r.top, r.bottom, vh));
		}
		mDraw.set(mBase);
		mDraw.postConcat(mZoom);
		setImageMatrix(mDraw);
	}

	// Shift that centers an image smaller than the view, or closes a gap at one of its edges.
	private static float edgeShift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
