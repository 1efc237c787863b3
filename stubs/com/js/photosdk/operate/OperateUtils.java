/* Small replacement for the js.photosdk OperateUtils (not served by any registry): makes the text
 * and image objects that go on an OperateView, placed on its canvas. */
package com.js.photosdk.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

public class OperateUtils {

	private static final float TEXT_SIZE_SP = 24;

	private final Context mContext;

	public OperateUtils(Context context) {
		mContext = context;
	}

	/**
	 * A text object for the view, or null when the text is empty. See place for quadrant, x and y.
	 */
	public TextObject getTextObject(String text, OperateView view, int quadrant, int x, int y) {
		if (text == null || text.length() == 0) {
			return null;
		}
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				mContext.getResources().getDisplayMetrics());
		TextObject object = new TextObject(mContext, text, size, 0, 0);
		place(object, view, quadrant, x, y);
		return object;
	}

	/**
	 * An image object for the view, scaled down to at most half the canvas when larger. See
	 * place for quadrant, x and y.
	 */
	public ImageObject getImageObject(Bitmap bitmap, OperateView view, int quadrant, int x, int y) {
		float scale = Math.min(1f, Math.min(view.getCanvasWidth() / 2f / bitmap.getWidth(),
				view.getCanvasHeight() / 2f / bitmap.getHeight()));
		ImageObject object = new ImageObject(bitmap, 0, 0, scale);
		place(object, view, quadrant, x, y);
		return object;
	}

	/**
	 * quadrant is one of the OperateConstants corners: the object's near corner goes x and y
	 * pixels in from that corner of the canvas. Any other quadrant centres the object.
	 */
	private void place(ImageObject object, OperateView view, int quadrant, int x, int y) {
		float halfW = object.mBitmap.getWidth() * object.mScale / 2;
		float halfH = object.mBitmap.getHeight() * object.mScale / 2;
		int w = view.getCanvasWidth();
		int h = view.getCanvasHeight();
		switch (quadrant) {
		case OperateConstants.LEFTTOP:
			object.mCenterX = x + halfW;
			object.mCenterY = y + halfH;
			break;
		case OperateConstants.RIGHTTOP:
			object.mCenterX = w - x - halfW;
			object.mCenterY = y + halfH;
			break;
		case OperateConstants.RIGHTBOTTOM:
			object.mCenterX = w - x - halfW;
			object.mCenterY = h - y - halfH;
			break;
		case OperateConstants.LEFTBOTTOM:
			object.mCenterX = x + halfW;
			object.mCenterY = h - y - halfH;
			break;
		default:
			object.mCenterX = w / 2f;
			object.mCenterY = h / 2f;
			break;
		}
	}
}
