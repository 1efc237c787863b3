/*
 * Holds a user profile built either from a server JSONObject or from values saved in
 * SharedPreferences. The JSON path fills every field. The preferences path restores only the basic
 * identity, level and city fields. The thumbnail getters turn stored paths into full URLs and fall
 * back to fixed images under Constants.getHost() when nothing is stored.
 */
package com.renralin.photo.data;

import android.content.SharedPreferences;

import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.network.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo implements Serializable {

	public int mId;
	public String mName;
	public String mNickName;
	protected String mThumb;
	protected String mThumbSmall;
	public int mSex;
	public int mAge;
	public String mLevel;
	public double mLevelDiscount;
	public boolean mIsFocus = false;
	public int mScore = 0;
	public int mBegoodcount = 0;
	public int mCouponCount = 0;
	public int mPrintCount = 0;
	public  int signCount = 0;
	public int remarkcount = 0;
	public boolean mIsSign = false;
	
	public String mCity;
	public String mCityName;
	public String displayid;

	/**
	 * A null or empty mThumb gives the default image on the host. Any other value is passed
	 * through Utils.genRemoteUrl.
	 */
	public String getmThumb() {
		if (mThumb == null || mThumb.isEmpty()) {
			return Constants.getHost() + "/images/thumb.png";
		} else {
			return Utils.genRemoteUrl(mThumb);
		}
	}

	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}

	/**
	 * Works the same way as getmThumb, using its own default image.
	 */
	public String getmThumbSmall() {
		if (mThumbSmall == null || mThumbSmall.isEmpty()) {
			return Constants.getHost() + "/images/thumbsmall.png";
		} else {
			return Utils.genRemoteUrl(mThumbSmall);
		}
	}

	public void setmThumbSmall(String mThumbSmall) {
		this.mThumbSmall = mThumbSmall;
	}

	public String getDisplayid() {
		return displayid;
	}

	public void setDisplayid(String displayid) {
		this.displayid = displayid;
	}

	/**
	 * Keys read with getX are required, so a missing id, name, nickname, thumb, thumbsmall, level,
	 * leveldiscount or displayid throws JSONException. The remaining keys are optional.
	 */
	public PersonInfo(JSONObject data) throws JSONException {
		mId = data.getInt("id");
		mId = data.getInt("id");
		mName = data.getString("name");
		mNickName = data.getString("nickname");
		mSex = JsonUtil.getSex(data);
		mAge = JsonUtil.getAge(data);
		mThumb = data.getString("thumb");
		mThumbSmall = data.getString("thumbsmall");
		mLevel = data.getString("level");
		mLevelDiscount = data.getDouble("leveldiscount");

		// isNull is true for both a missing key and a JSON null, so either case stores an empty
		// string.
		if (data.isNull("city"))
			mCity = "";
		else
			mCity = data.getString("city");
		if (data.isNull("cityname"))
			mCityName = "";
		else
			mCityName = data.getString("cityname");

		// has() guards the optional keys. When a key is absent, the field keeps its initializer
		// value, false or 0.
		if (data.has("isfocus")) {
			mIsFocus = data.getBoolean("isfocus");
		}
		if (data.has("score")) {
			mScore = data.getInt("score");
		}

		if (data.has("begoodcount")) {
			mBegoodcount = data.getInt("begoodcount");
		}

		if (data.has("couponcount")) {
			mCouponCount = data.getInt("couponcount");
		}

		if (data.has("printcount")) {
			mPrintCount = data.getInt("printcount");
		}
		
		if (data.has("signcount")) {
			signCount = data.getInt("signcount");
		}
		
		if (data.has("remarkcount")) {
			remarkcount = data.getInt("remarkcount");
		}
		
		if (data.has("issign")) {
			mIsSign = data.getBoolean("issign");
		}
		
		// Falls back to the account name when StringUtil.isEmpty reports the nickname as empty.
		if(StringUtil.isEmpty(mNickName))
		{
			mNickName = mName;
		}
		
		// displayid is read last. If it is missing, the constructor throws after all other fields
		// have already been set.
		displayid = data.getString("displayid");
	}
	
	/**
	 * Restores only a subset of fields. The thumb path is read from "thumburl", not "thumb".
	 * Counters, flags, cityname and displayid are not read, so they keep their initializers or
	 * stay null.
	 */
	public PersonInfo(SharedPreferences shp) {
		mId = shp.getInt("id", 0);
		mName = shp.getString("name", "");
		mNickName = shp.getString("nickname", "");
		mSex = shp.getInt("sex", 0);
		mAge = shp.getInt("age", 0);
		mThumb= shp.getString("thumburl", "");
		mThumbSmall = shp.getString("thumbsmall", "");
		mLevel = shp.getString("level", "");
		// The discount is stored as a float and widened to double here, so it carries only float
		// precision.
		mLevelDiscount = shp.getFloat("leveldiscount", (float)0);
		mCity = shp.getString("city", "");
	}
}
