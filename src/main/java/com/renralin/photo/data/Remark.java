/*
 * Parses one comment on a post: its id, its text, its author as a nested PersonInfo, and its
 * creation date read from "createdate" through JsonUtil.getDate. The id, remark and owner keys use
 * throwing getters, so a malformed item throws JSONException.
 */
package com.renralin.photo.data;

import com.renralin.photo.network.JsonUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Remark implements Serializable {
    public int mId;
    public String mRemark;
    public PersonInfo mOwner;
    public Date mCreateTime;
    public Remark(JSONObject jsonRemark) throws JSONException {
        mId = jsonRemark.getInt("id");
        mRemark = jsonRemark.getString("remark");
        mOwner = new PersonInfo(jsonRemark.getJSONObject("owner"));
        mCreateTime = JsonUtil.getDate(jsonRemark, "createdate");
    }
}
