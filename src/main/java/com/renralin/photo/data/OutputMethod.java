/*
 * Serializable width and height values paired with a list of PhotoInfo entries.
 */
package com.renralin.photo.data;

import java.io.Serializable;
import java.util.List;

public class OutputMethod implements Serializable {
	public int width;
	public int height;
	public List<PhotoInfo> photos;
}
