/* Small replacement for the js.photosdk TextObject (not served by any registry): a line (or lines)
 * of text drawn into a bitmap and placed on an OperateView like an ImageObject. */
package com.js.photosdk.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextObject extends ImageObject {

	private final Context mContext;
	private final String mText;
	private final float mTextSize;
	private int mColor = Color.BLACK;
	private Typeface mTypeface;

	TextObject(Context context, String text, float textSize, float centerX, float centerY) {
		super(null, centerX, centerY, 1f);
		mContext = context;
		mText = text;
		mTextSize = textSize;
		commit();
	}

	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * A font of the app's assets, by name: assets/fonts/NAME.ttf. Null means the default font.
	 */
	public void setTypeface(String name) {
		mTypeface = null;
		if (name != null) {
			try {
				mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + name + ".ttf");
			} catch (RuntimeException e) {
				// No such font in the assets: the default font is used.
			}
		}
	}

	/**
	 * Draws the text again with the colour and font set, keeping the object's place.
	 */
	public void commit() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(mTextSize);
		paint.setColor(mColor);
		paint.setTypeface(mTypeface);
		String[] lines = mText.split("\n");
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float width = 1;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		int pad = (int) (mTextSize / 4);
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + pad * 2,
				(int) Math.ceil(lineHeight * lines.length) + pad * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], pad, pad + i * lineHeight - fm.ascent, paint);
		}
		mBitmap = bitmap;
	}
}
