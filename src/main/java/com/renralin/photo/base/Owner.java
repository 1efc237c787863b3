package com.renralin.photo.base;

/**
 * The user an entry belongs to, as the server sends it under "owner":
 * {"id": 1, "name": "...", "thumbsmall": "http://...", "level": "..."}.
 */
public class Owner {
	private int id;
	private String name;
	private String thumbsmall;
	private String level;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumbsmall() {
		return thumbsmall;
	}

	public String getLevel() {
		return level;
	}
}
