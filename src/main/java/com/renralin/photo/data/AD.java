/*
 * Public-field holder for a type, image URL, link URL and float ratio, with no logic.
 */
package com.renralin.photo.data;

public class AD {
	public String type;
	public String imageurl;
	public String url;
	public float ratio;
}
