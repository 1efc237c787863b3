package com.renralin.photo.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide shortcuts.
 */
public class GlideUtil {

	/**
	 * Shows a picture file from the SD card in the image view.
	 */
	public static void loadSDImageView(Context context, String path, ImageView imageView) {
		Glide.with(context).load(new File(path)).into(imageView);
	}
}
