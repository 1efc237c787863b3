package com.renralin.photo.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture file helpers: save a bitmap, load a picture cut to a box.
 */
public class ImageUtil {

	/**
	 * 保存图片: writes the bitmap to path as a JPEG (quality 100), making the folders it needs.
	 */
	public static void saveFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Loads the picture at path scaled to cover width x height and cut to that box around its
	 * centre. A file that cannot be read gives an empty (transparent) bitmap of that size.
	 */
	public static Bitmap resizeAndCropCenter(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Decode at the largest power-of-two reduction that still covers the box
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(path, options);

		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (src == null) {
			return target;
		}
		int sw = src.getWidth();
		int sh = src.getHeight();
		Rect from;
		// Keep the part of the source that has the box's aspect ratio
		if ((long) sw * height > (long) sh * width) {
			int cw = (int) ((long) sh * width / height);
			from = new Rect((sw - cw) / 2, 0, (sw - cw) / 2 + cw, sh);
		} else {
			int ch = (int) ((long) sw * height / width);
			from = new Rect(0, (sh - ch) / 2, sw, (sh - ch) / 2 + ch);
		}
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(src, from, new Rect(0, 0, width, height), paint);
		src.recycle();
		return target;
	}
}
