/*
 * Reads id, name, imageurl and ratio from a JSON object, each key required; ratio stays a string.
 */
package com.renralin.photo.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsBgs{
	public int mId;
	public String mName;
	public String mImageurl;
	public String mRatio;
	
	public AlbumsBgs(JSONObject jsonRemark) throws JSONException{
		mId = jsonRemark.getInt("id");
		mName = jsonRemark.getString("name");
		mImageurl = jsonRemark.getString("imageurl");
		mRatio = jsonRemark.getString("ratio");
	}
}
