/* Small replacement for the js.photosdk PhotoUtils (not served by any registry): file name helpers. */
package com.js.photosdk.utils;

import java.io.File;

public class PhotoUtils {

	/**
	 * The file name of a path without its folders and without its extension.
	 */
	public static String getFileName(String path) {
		String name = getFileNameHaveEX(path);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The file name of a path without its folders, extension kept.
	 */
	public static String getFileNameHaveEX(String path) {
		return new File(path).getName();
	}
}
