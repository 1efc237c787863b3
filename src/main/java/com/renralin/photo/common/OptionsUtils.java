package com.renralin.photo.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renralin.photo.R;

/**
 * Shared display options for universal-image-loader.
 */
public class OptionsUtils {

	private static DisplayImageOptions optionsBlank;

	/**
	 * Blank picture while loading, for an empty address and on failure; cached in memory and on
	 * disk.
	 */
	public static DisplayImageOptions getOptionsBlank() {
		if (optionsBlank == null) {
			optionsBlank = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.blank_small)
					.showImageForEmptyUri(R.drawable.blank_small)
					.showImageOnFail(R.drawable.blank_small)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionsBlank;
	}
}
