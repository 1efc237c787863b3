/*
 * Builds one message from JSON: id, message and url are required keys that throw JSONException
 * when absent, and pubdate is read by JsonUtil.getDate.
 */
package com.renralin.photo.data;

import com.renralin.photo.network.JsonUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo {
	public int mId;
	public Date mPubDate;
	public String mContent;
	public String url;
	
	public MessageInfo(JSONObject obj) throws JSONException {
		mId=obj.getInt("id");
		mContent=obj.getString("message");
		url=obj.getString("url");
		mPubDate=JsonUtil.getDate(obj, "pubdate");
	}
}
