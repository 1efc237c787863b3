package com.renralin.photo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists of strings in one SharedPreferences file, each under its tag as a JSON array.
 */
public class ListDataSave {
	private SharedPreferences preferences;
	private Gson gson = new Gson();

	public ListDataSave(Context context, String preferenceName) {
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	/**
	 * Replaces what is stored under tag. commit writes synchronously.
	 */
	public void setDataList(String tag, List<String> datalist) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(tag, gson.toJson(datalist));
		editor.commit();
	}

	/**
	 * The stored list, or a new empty list when nothing is stored under tag.
	 */
	public List<String> getDataList(String tag) {
		String json = preferences.getString(tag, null);
		if (json == null) {
			return new ArrayList<String>();
		}
		return gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
	}
}
