/*
 * Holds one feed post, built either from values the caller supplies or by parsing a server JSON
 * object. The JSON constructor also parses nested objects and arrays into PersonInfo, Tag and
 * Remark objects. Any missing required key, or any failure in a nested parse, aborts the whole
 * post with JSONException. The class is Serializable, so the post and its lists can be serialized
 * and handed between components as one object.
 */
package com.renralin.photo.data;

import com.renralin.photo.network.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {
    public int mId;
    public List<String> mUrls;
    public List<String> mThumbUrls;
    public String mVideo;
    public String mType;
    public int mMaxWidth;
    public int mMaxHeight;
    public int mMinWidth;
    public int mMinHeight;
    public int mWidth1;
    public int mHeight1;
    public String mText;
    public int mGood;
    public boolean mIssaygood;   // issaygood 是否赞过
    public boolean mIsFocus;       // isfocus 是否关注过
    public int mRemarkCount;        //评论数量
    public Date mPubdate;
    public PersonInfo mOwner;
    public List<Tag> mTags;
    public List<Remark> mRemarks;
    public boolean mIsLocal;
    /**
     * People read from the "saygoodcustomers" array. Either constructor sets this to a new list,
     * so it is never null after construction, though it may be empty.
     */
    public List<PersonInfo> saygoodcustomers;

    /**
     * Copies urls and thumbUrls element by element into new lists, so later changes to the
     * caller's lists do not reach this post. Both lists must be non-null. tags is stored by
     * reference. mVideo becomes "" and mType becomes "IMAGE". mRemarks stays null, and the
     * location fields keep their defaults (null, 0.0, 0.0).
     */
    public Post(int id, List<String> urls, List<String> thumbUrls, int maxWidth, int maxHeight, int minWidth, int minHeight, int width1, int height1, String text, int good, boolean issaygood, boolean isfocus, int remarkcount, Date pubdate, PersonInfo owner, List<Tag> tags, boolean isLocal) {
        this.mId = id;
        mUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++)
            mUrls.add(urls.get(i));

        mThumbUrls = new ArrayList<>();
        for (int i = 0; i < thumbUrls.size(); i++)
            mThumbUrls.add(thumbUrls.get(i));

        mVideo = "";
        mType = "IMAGE";
        this.mMaxWidth = maxWidth;
        this.mMaxHeight = maxHeight;
        this.mMinWidth = minWidth;
        this.mMinHeight = minHeight;
        this.mWidth1 = width1;
        this.mHeight1 = height1;
        this.mText = text;
        this.mGood = good;
        this.mIssaygood = issaygood;
        this.mIsFocus = isfocus;
        this.mRemarkCount = remarkcount;
        this.mPubdate = pubdate;
        this.mOwner = owner;
        this.mTags = tags;
        this.mIsLocal = isLocal;
        saygoodcustomers = new ArrayList<>();
    }

    /**
     * Keys read with get* throw JSONException when missing or of the wrong type. video, type and
     * location use optString and become "" when absent. latitude and longitude use optDouble and
     * become NaN when absent.
     */
    public Post(JSONObject jsonPost) throws JSONException {
        mId = jsonPost.getInt("id");
        mUrls = new ArrayList<>();
        JSONArray jsonUrls = jsonPost.getJSONArray("url");
        for (int i = 0; i < jsonUrls.length(); i++)
            mUrls.add(jsonUrls.getString(i));

        mThumbUrls = new ArrayList<>();
        JSONArray jsonThumbUrls = jsonPost.getJSONArray("thumburl");
        for (int i = 0; i < jsonThumbUrls.length(); i++)
            mThumbUrls.add(jsonThumbUrls.getString(i));

        mVideo = jsonPost.optString("video");
        mType = jsonPost.optString("type");

        mMaxWidth = jsonPost.getInt("maxwidth");
        mMaxHeight = jsonPost.getInt("maxheight");
        mMinWidth = jsonPost.getInt("minwidth");
        mMinHeight = jsonPost.getInt("minheight");
        mWidth1 = jsonPost.getInt("width1");
        mHeight1 = jsonPost.getInt("height1");
        mText = jsonPost.getString("text");
        mGood = jsonPost.getInt("good");
        mIssaygood = jsonPost.getBoolean("issaygood");
        mIsFocus = jsonPost.getBoolean("isfocus");
        mRemarkCount = jsonPost.getInt("remarkcount");
        mPubdate = JsonUtil.getDate(jsonPost, "pubdate");
        mLocation = jsonPost.optString("location");
        mLatitude = jsonPost.optDouble("latitude");
        mLongitude = jsonPost.optDouble("longitude");

        JSONObject owner = jsonPost.getJSONObject("owner");
        mOwner = new PersonInfo(owner);

        JSONArray tags = jsonPost.getJSONArray("tags");

        mTags = new ArrayList<>();

        for (int i = 0; i < tags.length(); i++) {
            JSONObject jsonTag = tags.getJSONObject(i);
            mTags.add(new Tag(jsonTag));
        }
        // optJSONArray returns null when "remarks" is absent, so mRemarks ends up as an empty list
        // rather than null.
        JSONArray remarks = jsonPost.optJSONArray("remarks");
        mRemarks = new ArrayList<>();
        if (remarks != null) {
            for (int i = 0; i < remarks.length(); i++) {
                JSONObject jsonRemark = remarks.getJSONObject(i);
                mRemarks.add(new Remark(jsonRemark));
            }
        }

        // Unlike "remarks", this key is required, so a post without "saygoodcustomers" throws
        // JSONException here.
        JSONArray customers = jsonPost.getJSONArray("saygoodcustomers");

        saygoodcustomers = new ArrayList<>();

        for (int i = 0; i < customers.length(); i++) {
            JSONObject jsonTag = customers.getJSONObject(i);
            saygoodcustomers.add(new PersonInfo(jsonTag));
        }
    }

    /**
     * Declared after the constructors but assigned only by the JSON constructor.
     */
    public double mLongitude;
    public double mLatitude;
    public String mLocation;
}
