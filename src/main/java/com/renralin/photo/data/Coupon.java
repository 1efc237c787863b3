/*
 * Holds one coupon, built from a JSON object or a parcel. writeToParcel and the private parcel
 * constructor must keep the same order: id, name, type, amount, a one-element boolean array, then
 * the date as a Serializable.
 */
package com.renralin.photo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renralin.photo.network.JsonUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable and Serializable. The parcel form carries mExpireAt too, so it survives a
 * parcel round trip.
 */
public class Coupon implements Parcelable,Serializable{
	public int mId;
	public String mName;
	public int mType;
	public double mAmount;
	public boolean mIsUse;
	public Date mExpireAt;
	
	/**
	 * Leaves mName and mExpireAt null and the numbers 0; Bill uses it as its placeholder coupon.
	 */
	public Coupon() {
	}
	
	private Coupon(Parcel in)
	{
		mId=in.readInt();
		mName=in.readString();
		mType=in.readInt();
		mAmount=in.readDouble();
		boolean[] bs=new boolean[1];
		in.readBooleanArray(bs);
		mIsUse=bs[0];
		mExpireAt=(Date)in.readSerializable();
	}
	
	/**
	 * id, name, type, amount and isuse are required and throw JSONException when absent; mIsUse is
	 * true only for "Y".
	 */
	public Coupon(JSONObject obj) throws JSONException{
			mId = obj.getInt("id");
			mName = obj.getString("name");
			
			mType = obj.getInt("type");
			mAmount=obj.getDouble("amount");
			mExpireAt=JsonUtil.getDate(obj, "expire_at");
			mIsUse=obj.getString("isuse").equals("Y");
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mId);
		out.writeString(mName);
		out.writeInt(mType);
		out.writeDouble(mAmount);
		out.writeBooleanArray(new boolean[]{mIsUse});
		out.writeSerializable(mExpireAt);
	}
	
	public static final Parcelable.Creator<Coupon> CREATOR=new Creator<Coupon>() {
		
		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
		
		@Override
		public Coupon createFromParcel(Parcel in) {
			return new Coupon(in);
		}
	};
}
