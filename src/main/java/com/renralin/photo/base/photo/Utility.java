package com.renralin.photo.base.photo;

/**
 * File name checks for the photo wall.
 */
public class Utility {

	/**
	 * True when the name ends with a picture extension (jpg, jpeg, png, bmp, gif, webp), in any
	 * case.
	 */
	public static boolean isImage(String fileName) {
		if (fileName == null) {
			return false;
		}
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
	}
}
