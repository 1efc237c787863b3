/*
 * Parses one message entry from JSON: its sender, sequence, direction, text, media path, start
 * time, type and seconds. The "sender" sub-object goes through SenderInfo, so that class's
 * required keys apply here as well. The start time comes from "started_at" through
 * JsonUtil.getDate.
 */
package com.renralin.photo.data;

import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.network.JsonUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WhView {

    public int mId;
    public SenderInfo senderInfo;
    public String mSequence;
    public String mDirect;
    public String mText;
    private String mUrl;
    public Date mStartedAt;
    public String mType;
    public String mSeconds;

    /**
     * A non-empty mUrl goes through Utils.genRemoteUrl. A null or empty one yields the host
     * followed by "/images/thumbsmall.png".
     */
    public String getmUrl() {
        return mUrl != null && !mUrl.isEmpty() ? Utils.genRemoteUrl(mUrl) : Constants.getHost() + "/images/thumbsmall.png";
    }

    public WhView(JSONObject jsonRemark) throws JSONException {
        mId = jsonRemark.getInt("id");
        senderInfo = new SenderInfo(jsonRemark.getJSONObject("sender"));
        mSequence = jsonRemark.getString("sequence");
        mDirect = jsonRemark.getString("direct");
        mText = jsonRemark.getString("text");
        // Stores the raw path. The full URL is built only when getmUrl is called.
        mUrl = jsonRemark.getString("url");
        mStartedAt = JsonUtil.getDate(jsonRemark, "started_at");
        mType = jsonRemark.getString("type");
        mSeconds = jsonRemark.getString("seconds");
    }
}
