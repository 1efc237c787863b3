/*
 * Parses a tag attached to a post from JSON. Every key except customercount is read with a
 * throwing getter, so a missing one throws JSONException. mDecription is filled from the
 * "description" key.
 */
package com.renralin.photo.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag implements Serializable {
    public int mId;
    public String mName;
    public String mType;
    public String mBgurl;
    public String mBgcolor;
    public String mBgallcolor;
    public String mDecription;
    public String mImageurl;
    public String mCustomercount;

    public Tag(JSONObject jsonRemark) throws JSONException {
        mId = jsonRemark.getInt("id");
        mName = jsonRemark.getString("name");
        mType = jsonRemark.getString("type");
        mBgurl = jsonRemark.getString("bgurl");
        mBgcolor = jsonRemark.getString("bgcolor");
        mBgallcolor = jsonRemark.getString("bgallcolor");
        mDecription = jsonRemark.getString("description");
        mImageurl = jsonRemark.getString("imageurl");
        // optString gives "" when "customercount" is absent. The count is kept as a string, not a
        // number.
        mCustomercount = jsonRemark.optString("customercount");
    }
}
