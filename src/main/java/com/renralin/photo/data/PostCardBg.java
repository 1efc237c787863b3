/*
 * Parses one post-card background entry from JSON. All five keys are required, so a missing one
 * throws JSONException. The ratio is kept as the raw string.
 */
package com.renralin.photo.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCardBg {
    public int mId;
    public String mName;
    public String mImageurl;
    public String mThumbnail;
    public String mRatio;

    public PostCardBg(JSONObject jsonRemark) throws JSONException {
        mId = jsonRemark.getInt("id");
        mName = jsonRemark.getString("name");
        mImageurl = jsonRemark.getString("imageurl");
        mThumbnail = jsonRemark.getString("thumbnail");
        mRatio = jsonRemark.getString("ratio");
    }
}
