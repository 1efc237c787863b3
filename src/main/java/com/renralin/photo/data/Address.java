/*
 * Holds one postal address, filled from a JSON object or a parcel and copied field by field. The
 * JSON constructor, writeToParcel, the private parcel constructor and copy each handle the same
 * fourteen fields. A new field must therefore be added to all four, and the parcel read order must
 * match the write order exactly.
 */
package com.renralin.photo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Parcelable, Serializable {
	public int mId;
	public String mCountry;
	public String mState;
	public String mCity;
	public String mDistrict;
	
	public String mStateName;
	public String mCityName;
	public String mDistrictName;
	
	public String mAddress;
	public String mRecipient;
	public String mMobile;
	public String mZipcode;
	public double mPostage;
	public boolean mDefault;
	
	/**
	 * Every key but "default" is required: a missing key makes getInt, getString or getDouble
	 * throw JSONException out of the constructor.
	 */
	public Address(JSONObject jsonRemark) throws JSONException {
		mId = jsonRemark.getInt("id");
		mCountry = jsonRemark.getString("country");
		mState = jsonRemark.getString("state");
		mCity = jsonRemark.getString("city");
		mDistrict = jsonRemark.getString("district");
		
		mStateName = jsonRemark.getString("statename");
		mCityName = jsonRemark.getString("cityname");
		mDistrictName = jsonRemark.getString("districtname");
		
		mAddress = jsonRemark.getString("address");
		mRecipient = jsonRemark.getString("recipient");
		mMobile = jsonRemark.getString("mobile");
		mZipcode = jsonRemark.getString("zipcode");
		mPostage = jsonRemark.getDouble("postage");
		
		// A missing "default" key leaves mDefault false; a present one is true only for the exact
		// string "Y", so "y" or "N" give false.
		if(jsonRemark.has("default"))
			mDefault = jsonRemark.getString("default").equals("Y");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mId);
		out.writeString(mCountry);
		out.writeString(mState);
		out.writeString(mCity);
		out.writeString(mDistrict);
		
		out.writeString(mStateName);
		out.writeString(mCityName);
		out.writeString(mDistrictName);
		
		out.writeString(mAddress);
		out.writeString(mRecipient);
		out.writeString(mMobile);
		out.writeString(mZipcode);
		out.writeDouble(mPostage);
		// The flag travels as a one-element boolean array, matched by the array read at the end of
		// the parcel constructor.
		out.writeBooleanArray(new boolean[]{mDefault});
	}
	
	/**
	 * Leaves strings null, numbers 0 and mDefault false; Bill uses it as its placeholder address.
	 */
	public Address() {
	}
	
	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {  
      
        @Override  
        public Address createFromParcel(Parcel source) {  
            return new Address(source);  
        }  
          
        @Override  
        public Address[] newArray(int size) {  
            return new Address[size];  
        }  
    };  
      
    private Address(Parcel in) {  
    	mId = in.readInt();
    	mCountry=in.readString();
    	mState=in.readString();
    	mCity=in.readString();
    	mDistrict=in.readString();
    	mStateName=in.readString();
    	mCityName=in.readString();
    	mDistrictName=in.readString();
    	mAddress=in.readString();
    	mRecipient=in.readString();
    	mMobile=in.readString();
    	mZipcode=in.readString();
    	mPostage=in.readDouble();
    	boolean[] booleans=new boolean[1];
    	in.readBooleanArray(booleans);
    	mDefault=booleans[0];
    }
    
    /**
     * Overwrites every field of desc with src's values while desc keeps its identity; strings are
     * shared references, which cannot change under either object since String is immutable.
     */
    public static void copy(Address desc, Address src)
    {
    	desc.mId=src.mId;
    	desc.mCountry=src.mCountry;
    	desc.mState=src.mState;
    	desc.mCity=src.mCity;
    	desc.mDistrict=src.mDistrict;
    	desc.mStateName=src.mStateName;
    	desc.mCityName=src.mCityName;
    	desc.mDistrictName=src.mDistrictName;
    	desc.mAddress=src.mAddress;
    	desc.mRecipient=src.mRecipient;
    	desc.mMobile=src.mMobile;
    	desc.mZipcode=src.mZipcode;
    	desc.mPostage=src.mPostage;
    	desc.mDefault=src.mDefault;
    }
}
