/*
 * Holds one postcard detail image URL read from the "imageurl" key; a missing key throws
 * JSONException.
 */
package com.renralin.photo.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCardDetail {

	public String mImageurl;
	
	public PostCardDetail(JSONObject jsonRemark) throws JSONException {
		mImageurl = jsonRemark.getString("imageurl");
	}
	
}
