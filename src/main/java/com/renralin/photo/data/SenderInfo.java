/*
 * Describes a message sender parsed from JSON. Avatar paths are stored raw and become full URLs
 * only when they are read. Both thumbnail getters pass a non-empty path through Utils.genRemoteUrl
 * and otherwise fall back to a default image under Constants.getHost(). Sex and age are read
 * through JsonUtil helpers.
 */
package com.renralin.photo.data;

import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.network.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderInfo {
    public int mId;
    public String mName;
    public String mNickName;
    public int mSex;
    public int mAge;
    public String displayid;

    /**
     * For example, when mThumb is null or "", this returns the host followed by
     * "/images/thumb.png".
     */
    public String getmThumb() {
        return mThumb != null && !mThumb.isEmpty() ? Utils.genRemoteUrl(mThumb) : Constants.getHost() + "/images/thumb.png";
    }

    public void setmThumb(String mThumb) {
        this.mThumb = mThumb;
    }

    /**
     * Same rule as getmThumb, except that the fallback is "/images/thumbsmall.png".
     */
    public String getmThumbSmall() {
        return  mThumbSmall != null && !mThumbSmall.isEmpty() ? Utils.genRemoteUrl(mThumbSmall) : Constants.getHost() + "/images/thumbsmall.png";
    }

    public void setmThumbSmall(String mThumbSmall) {
        this.mThumbSmall = mThumbSmall;
    }

    /**
     * Raw paths as received or as set. Callers needing a URL must go through the getters, because
     * the setters store the value unchanged.
     */
    protected String mThumb;
    protected String mThumbSmall;
    public String mLevel;
    public double mLevelDiscount;
    public String mCity;
    public String mCityName;


    public SenderInfo(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getInt("id");
        mId = jsonObject.getInt("id");
        mName = jsonObject.getString("name");
        mNickName = jsonObject.getString("nickname");
        mSex = JsonUtil.getSex(jsonObject);
        mAge = JsonUtil.getAge(jsonObject);
        mThumb = jsonObject.getString("thumb");
        mThumbSmall = jsonObject.getString("thumbsmall");
        mLevel = jsonObject.getString("level");
        mLevelDiscount = jsonObject.getDouble("leveldiscount");
        // isNull is true for a missing key and for JSON null. In both cases the city fields become
        // "" instead of throwing.
        if(jsonObject.isNull("city")){
            mCity = "";
        }else{
            mCity = jsonObject.getString("city");
        }
        if(jsonObject.isNull("cityname")){
            mCityName = "";
        }else{
            mCityName = jsonObject.getString("cityname");
        }

    }
}
