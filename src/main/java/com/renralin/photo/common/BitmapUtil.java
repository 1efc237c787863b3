package com.renralin.photo.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the upload: shrink a picture file into a JPEG of a given size.
 */
public class BitmapUtil {

	/**
	 * 压缩图片: decodes src with the given sample size (below 1 counts as 1), scales it to
	 * width x height and writes it to dst as a JPEG of the given quality (0-100).
	 */
	public static void transImage(String src, String dst, int sampleSize, int width, int height, int quality) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + src);
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		File file = new File(dst);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
			scaled.recycle();
		}
	}
}
