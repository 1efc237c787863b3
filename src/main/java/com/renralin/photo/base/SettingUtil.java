/*
 * Static helpers that read and write single values in SharedPreferences files opened in private
 * mode. Most methods use the file named after the app's package. The main, phone shell and private
 * guide pairs each use their own file, so a key set through one pair is not seen by the others.
 * Setters commit synchronously and do nothing for a key that StringUtil.isEmpty rejects, and
 * getters then return their default. Absence is coded as -1 for ints, null for longs and "" for
 * strings.
 */
package com.renralin.photo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class SettingUtil {

	/**
	 * 存储数据
	 * 
	 * @param context
	 * @param key
	 *            键值
	 * @param value
	 *            数据
	 */
	public static void setLongValue(Context context, String key, Long value) {
		if (!StringUtil.isEmpty(key)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(
					context.getPackageName(), context.MODE_PRIVATE);

			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();

				// A null value removes the key, so a later getLongValue returns null.
				if (value == null) {
					edit.remove(key);
				} else {
					edit.putLong(key, value);
				}

				edit.commit();
			}

			// Reads the value back right after the commit and logs it next to the key and the
			// value passed in.
			Log.i("aaa", getLongValue(context, key) + " " + key + " v:" + value);
		}
	}

	public static void setIntValue(Context context, String key, int value) {
		if (!StringUtil.isEmpty(key)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(
					context.getPackageName(), context.MODE_PRIVATE);

			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();

				// -1 doubles as "no value": it removes the key, which matches the -1 that
				// getIntValue returns for a missing key.
				if (value == -1) {
					edit.remove(key);
				} else {
					edit.putInt(key, value);
				}

				edit.commit();
			}
		}
	}

	public static void setValue(Context context, String key, String value) {
		if (!StringUtil.isEmpty(key)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(
					context.getPackageName(), context.MODE_PRIVATE);

			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();

				// Android treats a null string here as removing the key, so getValue then returns
				// "".
				edit.putString(key, value);

				edit.commit();
			}

			Log.i("aaa", getValue(context, key) + " " + key + " v:" + value);
		}
	}

	public static String getValue(Context context, String key) {
		String value = "";
		if (StringUtil.isEmpty(key)) {
			return value;
		}
		// 创建sharedPreferences对象

		SharedPreferences mShareConfig = context.getSharedPreferences(
				context.getPackageName(), context.MODE_PRIVATE);

		// 从sharedPreferences中得到key，默认值为""
		if (mShareConfig != null) {
			// A missing key gives "" rather than null, so an unset key and one stored as "" read
			// the same.
			value = mShareConfig.getString(key, "");
		}
		return value;
	}

	/**
	 * Writes to the separate "mainguide" file, so values stored here are read back only through
	 * getMainGuideValue.
	 */
	public static void setMainGuideValue(Context context, String key,
			String value) {
		if (!StringUtil.isEmpty(key)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(
					"mainguide", context.MODE_PRIVATE);

			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}

			Log.i("aaa", getValue(context, key) + " " + key + " v:" + value);
		}
	}

	public static String getMainGuideValue(Context context, String key) {
		String value = "";
		if (StringUtil.isEmpty(key)) {
			return value;
		}
		// 创建sharedPreferences对象

		SharedPreferences mShareConfig = context.getSharedPreferences(
				"mainguide", context.MODE_PRIVATE);

		// 从sharedPreferences中得到key，默认值为""
		if (mShareConfig != null) {
			value = mShareConfig.getString(key, "");
		}
		return value;
	}

	public static void setPhoneshellGuideValue(Context context, String key,
			String value) {
		if (!StringUtil.isEmpty(key)) {
			// Uses the "Phoneshell" file, which only getPhoneshellGuideValue reads.
			SharedPreferences mShareConfig = context.getSharedPreferences(
					"Phoneshell", context.MODE_PRIVATE);

			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}
		}
	}

	public static String getPhoneshellGuideValue(Context context, String key) {
		String value = "";
		if (StringUtil.isEmpty(key)) {
			return value;
		}
		SharedPreferences mShareConfig = context.getSharedPreferences(
				"Phoneshell", context.MODE_PRIVATE);

		if (mShareConfig != null) {
			value = mShareConfig.getString(key, "");
		}
		return value;
	}

	public static void setPrivateGuideValue(Context context, String key,
			String value) {
		if (!StringUtil.isEmpty(key)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(
					"privateguide", context.MODE_PRIVATE);

			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}

			Log.i("aaa", getValue(context, key) + " " + key + " v:" + value);
		}
	}

	public static String getPrivateGuideValue(Context context, String key) {
		String value = "";
		if (StringUtil.isEmpty(key)) {
			return value;
		}
		SharedPreferences mShareConfig = context.getSharedPreferences(
				"privateguide", context.MODE_PRIVATE);

		if (mShareConfig != null) {
			value = mShareConfig.getString(key, "");
		}
		return value;
	}

	/**
	 * 获取数据
	 * 
	 * @param context
	 * @param key
	 *            键值
	 */
	public static Long getLongValue(Context context, String key) {
		Long value = null;
		if (StringUtil.isEmpty(key)) {
			return value;
		}
		// 创建sharedPreferences对象

		SharedPreferences mShareConfig = context.getSharedPreferences(
				context.getPackageName(), context.MODE_PRIVATE);

		// 从sharedPreferences中得到key，默认值为-1，-1时返回null
		if (mShareConfig != null) {
			// A stored -1 and a missing key look the same here. After setLongValue(key, -1L) this
			// returns null, while 0 or 5 come back unchanged.
			value = mShareConfig.getLong(key, -1);
			Log.i("aaa", value + "");

			if (value.longValue() == -1) {
				value = null;
			}
		}
		return value;
	}

	public static int getIntValue(Context context, String key) {
		int value = -1;
		if (StringUtil.isEmpty(key)) {
			return value;
		}
		// 创建sharedPreferences对象
		SharedPreferences mShareConfig = context.getSharedPreferences(
				context.getPackageName(), context.MODE_PRIVATE);

		// 从sharedPreferences中得到key，默认值为-1
		if (mShareConfig != null) {
			// A stored -1 never reaches this line, because setIntValue removes the key instead. So
			// -1 always means the key is absent.
			value = mShareConfig.getInt(key, -1);
		}
		return value;
	}

	/**
	 * Keys for coordinates kept as strings in the package-named file through setValue and
	 * getValue. getLongitude and getLatitude return "" until they are set.
	 */
	private final static String LONGITUDE = "Longitude";
	private final static String LATITUDE = "Latitude";

	public static void setLongitude(Context context, String longitude) {
		setValue(context, LONGITUDE, longitude);
	}

	public static String getLongitude(Context context) {
		return getValue(context, LONGITUDE);
	}

	public static void setLatitude(Context context, String latitude) {
		setValue(context, LATITUDE, latitude);
	}

	public static String getLatitude(Context context) {
		return getValue(context, LATITUDE);
	}

}
