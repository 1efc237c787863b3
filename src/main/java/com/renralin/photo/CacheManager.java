package com.renralin.photo;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears the app's caches for the settings screens.
 */
public class CacheManager {
	/**
	 * The folder on the sd card where the app keeps its work files (albums, calendars, postcards,
	 * shells, uploads, camera shots).
	 */
	private static final String SD_CACHE = "/sdcard/Android/data/com.renralin.photo/cache/";

	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * Empties the image loader's memory and disk caches, the app's internal and external cache
	 * directories and its folder on the sd card. The folders themselves stay;
	 * PhotoApplication.createFiles makes the sub folders again.
	 */
	public void clear_cache() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
		Context context = PhotoApplication.getInstance();
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
		deleteChildren(new File(SD_CACHE));
	}

	private void deleteChildren(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}
}
