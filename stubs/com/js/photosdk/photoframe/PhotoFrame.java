/* Small replacement for the js.photosdk PhotoFrame (not served by any registry): draws a frame
 * (a drawable resource) over a bitmap. */
package com.js.photosdk.photoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class PhotoFrame {

	/** No frame: combineFrameRes gives a copy of the bitmap. */
	private static final int TYPE_NONE = 0;

	private final Context mContext;
	private final Bitmap mBitmap;
	private int mFrameType = TYPE_NONE;
	private int mFrameResources;

	public PhotoFrame(Context context, Bitmap bitmap) {
		mContext = context;
		mBitmap = bitmap;
	}

	/**
	 * 0, the start, draws no frame; any other type (the app uses 1) stretches the frame drawable
	 * over the whole bitmap.
	 */
	public void setFrameType(int frameType) {
		mFrameType = frameType;
	}

	public void setFrameResources(int resources) {
		mFrameResources = resources;
	}

	/**
	 * A new bitmap: the bitmap given at the start with the frame drawn over it. Each call starts
	 * again from that bitmap, so frames do not pile up.
	 */
	public Bitmap combineFrameRes() {
		Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (mFrameType != TYPE_NONE && mFrameResources != 0) {
			Drawable frame = mContext.getResources().getDrawable(mFrameResources);
			frame.setBounds(0, 0, result.getWidth(), result.getHeight());
			frame.draw(new Canvas(result));
		}
		return result;
	}
}
