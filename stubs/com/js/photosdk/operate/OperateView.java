/* Small replacement for the js.photosdk OperateView (not served by any registry): a view the size of
 * its bitmap that draws the bitmap and the image and text objects added on top of it. One finger
 * drags an object, two fingers scale and turn it, a tap on a text object reports it. */
package com.js.photosdk.operate;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OperateView extends View {

	private final Bitmap mBitmap;
	private final List<ImageObject> mItems = new ArrayList<ImageObject>();
	private boolean mMultiAdd;
	private MyListener mListener;

	private final int mTouchSlop;
	private ImageObject mTouched;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private float mLastDistance;
	private float mLastAngle;
	private boolean mMoved;

	public OperateView(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * With multi add on, objects pile up; with it off, a new object replaces the ones there.
	 */
	public void setMultiAdd(boolean multiAdd) {
		mMultiAdd = multiAdd;
	}

	public void setOnListener(MyListener listener) {
		mListener = listener;
	}

	/**
	 * Adds the object on top and selects it.
	 */
	public void addItem(ImageObject item) {
		if (!mMultiAdd) {
			mItems.clear();
		}
		select(item);
		mItems.add(item);
		invalidate();
	}

	/**
	 * Ends the editing: no object stays selected, so the view shows the composed picture only.
	 */
	public void save() {
		select(null);
		invalidate();
	}

	int getCanvasWidth() {
		return mBitmap.getWidth();
	}

	int getCanvasHeight() {
		return mBitmap.getHeight();
	}

	private void select(ImageObject item) {
		for (ImageObject one : mItems) {
			one.mSelected = false;
		}
		if (item != null) {
			item.mSelected = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mBitmap.getWidth(), widthMeasureSpec),
				resolveSize(mBitmap.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		for (ImageObject item : mItems) {
			item.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouched = null;
			for (int i = mItems.size() - 1; i >= 0; i--) {
				if (mItems.get(i).contains(event.getX(), event.getY())) {
					mTouched = mItems.get(i);
					break;
				}
			}
			select(mTouched);
			invalidate();
			if (mTouched == null) {
				// Nothing here: the touch goes on to the views below.
				return false;
			}
			// The touched object comes to the top.
			mItems.remove(mTouched);
			mItems.add(mTouched);
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mMoved = false;
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mLastDistance = distance(event);
				mLastAngle = angle(event);
				mMoved = true;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouched == null) {
				return false;
			}
			if (event.getPointerCount() >= 2) {
				float dist = distance(event);
				float angle = angle(event);
				if (mLastDistance > 0) {
					mTouched.scaleBy(dist / mLastDistance);
				}
				mTouched.rotateBy(angle - mLastAngle);
				mLastDistance = dist;
				mLastAngle = angle;
			} else {
				float x = event.getX();
				float y = event.getY();
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					mMoved = true;
				}
				if (mMoved) {
					mTouched.moveBy(x - mLastX, y - mLastY);
					mLastX = x;
					mLastY = y;
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on dragging from the finger that stays down.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stay);
			mLastY = event.getY(stay);
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mTouched instanceof TextObject && mListener != null) {
				mListener.onClick((TextObject) mTouched);
			}
			mTouched = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTouched = null;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	public interface MyListener {
		void onClick(TextObject tObject);
	}
}
