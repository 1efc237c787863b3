/*
 * Holds a list of Album entries tagged with type, category and direction.
 */
package com.renralin.photo.data;

import java.util.List;

public class NewAlbum {
	public String type;
	public String category;
	public String direction;
	public List<Album> detail;
}
