/* Small replacement for the large-image view library (not served by any registry): reads the
 * size of an image file and decodes it scaled down by a sample factor. */
package com.shizhefei.view.largeimage.factory;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileBitmapDecoderFactory {
	private final String mPath;

	public FileBitmapDecoderFactory(File file) {
		mPath = file.getAbsolutePath();
	}

	/** Width and height of the image, or zeros when the file is not an image. */
	public int[] getImageWidthAndHeight() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPath, options);
		return new int[] { Math.max(0, options.outWidth), Math.max(0, options.outHeight) };
	}

	/** Decodes every sampleSize-th pixel of each row and column; null when it can't. */
	public Bitmap decode(int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(mPath, options);
	}
}
