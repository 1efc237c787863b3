package com.renralin.photo.base;

import android.graphics.Bitmap;

/**
 * One loosely typed entry, read with Gson from several answers (keys = field names), or built
 * locally for the publish screen (url and bm). Each answer fills only its own keys:
 * <ul>
 * <li>customer/has-notification: {"ats": bool, "notifications": bool, "remarks": bool, "whispers": bool}</li>
 * <li>customer/remarks, customer/ats: {"id", "post_id", "post_image", "post_type", "remark", "createdate",
 * "owner": {Owner}}</li>
 * <li>customer/notifications: {"id", "imageurl", "type", "remarkcount", "text"} (posts)</li>
 * <li>customer/begoods: {"id", "name", "thumb"} (users)</li>
 * <li>printing/printer-list: {"longitude", "latitude", "location"}</li>
 * </ul>
 */
public class BaseObject {
	private int id;
	private String name;
	private String thumb;
	private String text;
	private String type;
	private String imageurl;
	private int remarkcount;
	private int post_id;
	private String post_image;
	private String post_type;
	private String remark;
	private String createdate;
	private Owner owner;
	private double longitude;
	private double latitude;
	private String location;
	private boolean ats;
	private boolean notifications;
	private boolean remarks;
	private boolean whispers;
	/**
	 * Local only: a picked photo's path, or "add" for the add button.
	 */
	private String url;
	/**
	 * Local only, so Gson leaves it out.
	 */
	private transient Bitmap bm;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public String getImageurl() {
		return imageurl;
	}

	public int getRemarkcount() {
		return remarkcount;
	}

	public int getPost_id() {
		return post_id;
	}

	public String getPost_image() {
		return post_image;
	}

	public String getPost_type() {
		return post_type;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreatedate() {
		return createdate;
	}

	public Owner getOwner() {
		return owner;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocation() {
		return location;
	}

	public boolean isAts() {
		return ats;
	}

	public boolean isNotifications() {
		return notifications;
	}

	public boolean isRemarks() {
		return remarks;
	}

	public boolean isWhispers() {
		return whispers;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}
}
