/*
 * Helpers that read typed user fields from a server JSON object, returning a default (0 or null)
 * instead of throwing when a field is absent or malformed.
 */
package com.renralin.photo.network;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class JsonUtil {
	public static final String TAG = "JsonUtil";
	
	public static int getAge(JSONObject jsonObject) {
		int age = 0;
		try {
			// A missing field, a JSON null or a non-integer value all give 0.
			if (!jsonObject.isNull(ResponseField.AGE)) {
				age = jsonObject.getInt(ResponseField.AGE);
			}
		} catch (Exception e) {
			Log.d(TAG, "Age is null");
		}
		return age;
	}
	
	public static int getSex(JSONObject jsonObject) {
		int sex = 0;
		try {
			String strSex = jsonObject.getString(ResponseField.SEX);
			// "M" gives 1 and "F" gives 2; any other value, or a missing field, gives 0.
			if (strSex.equals("M")) {
				sex = 1;
			} else if (strSex.equals("F")) {
				sex = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sex;
	}
	
	public static Date getDate(JSONObject jsonObject, String field) {
		Date date = null;
		try {
			String strDate = jsonObject.getString(field);
			// Expects "yyyy-MM-dd HH:mm:ss"; a missing field or text in another form yields null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
			date = sdf.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
		
	}
}
