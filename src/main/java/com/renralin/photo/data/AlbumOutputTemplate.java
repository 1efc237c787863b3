/*
 * Public-field holder with ids, name, output method, image URL and a subtemp link string.
 */
package com.renralin.photo.data;

public class AlbumOutputTemplate {
	public int id;
	public String name;
	public int template_id;
	public String output_method;
	public String imageurl;
	public int item_id;
	public String subtemp_link;
}
