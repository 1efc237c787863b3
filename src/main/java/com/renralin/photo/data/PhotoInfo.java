/*
 * A serializable placement record: an img string defaulting to "", a type, and top, left, width
 * and height ints.
 */
package com.renralin.photo.data;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
	public String img = "";
	public int top;
	public int left;
	public String type;
	public int width;
	public int height;
}
