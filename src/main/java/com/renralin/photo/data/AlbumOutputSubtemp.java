/*
 * Serializable public-field holder with ids, output method, amount, fore and back strings, type
 * and image URL.
 */
package com.renralin.photo.data;

import java.io.Serializable;

public class AlbumOutputSubtemp implements Serializable{
	public int id;
	public int template_id;
	public String output_method;
	public int amount;
	public String fore;
	public String back;
	public String type;
	public String imageurl;
}
