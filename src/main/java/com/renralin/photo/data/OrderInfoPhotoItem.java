/*
 * A serializable pair of thumbnail and imageurl strings for one order item.
 */
package com.renralin.photo.data;

import java.io.Serializable;

public class OrderInfoPhotoItem implements Serializable {
	public String thumbnail;
	public String imageurl;
}
