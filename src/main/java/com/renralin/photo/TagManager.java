/*
 * Caches the tag list from tag/list in a single shared instance and hands it to text or image tag
 * adapters. Both update methods read the same cache: while it is empty they request it and refill
 * it in updateTags, otherwise they pass the cached list at once. genTagInfo maps tag ids onto
 * entries of that cache, so it finds nothing until a load has finished.
 */
package com.renralin.photo;

import com.renralin.photo.adapter.TagImageAdapter;
import com.renralin.photo.adapter.TagTextAdapter;
import com.renralin.photo.data.Tag;
import com.renralin.photo.network.AsyncUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagManager {
	private TagTextAdapter mTagTextAdapter;
	private TagImageAdapter mTagImageAdapter;
	private ArrayList<Tag> mTags = new ArrayList<Tag>();
	private ArrayList<Tag> mTags1 = new ArrayList<Tag>();
	private static TagManager mInstance = null;
	
	private TagManager() {
		
	}
	
	public static TagManager getInstance() {
		if (mInstance == null) {
			mInstance = new TagManager();
		}
		
		return mInstance;
	}
	

	/**
	 * Clears the cache first, so a response with no entries leaves it empty and a parse error
	 * leaves it partial. An empty cache makes the next update call request the list again.
	 */
	private void updateTags(JSONObject response) {
		mTags.clear();
		
		try {
			JSONArray tagsArray = response.getJSONArray("data");

			for (int i = 0; i < tagsArray.length(); i++) {
				JSONObject object = tagsArray.getJSONObject(i);

				Tag remark = new Tag(object);

				mTags.add(remark);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateTagText(final TagTextAdapter tagTextAdapter) {
		mTagTextAdapter = tagTextAdapter;
		
		if (mTags.size() == 0) {	
		
			AsyncUtil.getInstance().get("tag/list", new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.d("iphoto", "tag/list:" + response.toString());
					updateTags(response);
					// Notifies the adapter held in the field, which is the one passed by the
					// latest call and not necessarily the one that started this request.
					mTagTextAdapter.update(mTags);	
				}
			});
		} else {
			tagTextAdapter.update(mTags);
		}
	}

	public void updateTagImage(final TagImageAdapter tagImageAdapter) {
		mTagImageAdapter = tagImageAdapter;
		
		if (mTags.size() == 0) {	
		
			AsyncUtil.getInstance().get("tag/list", new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.d("iphoto", "tag/list:" + response.toString());
					updateTags(response);
					mTagImageAdapter.update(mTags);	
				}
			});
		} else {
			tagImageAdapter.update(mTags);
		}
	}

	
	/**
	 * Returns cached tags in the order of the given ids, taking the first match for each. Ids
	 * absent from the cache are skipped, and repeated ids give repeated entries.
	 */
	public List<Tag> genTagInfo(List<Integer> tags) {
		List<Tag> tagInfo = new ArrayList<Tag>();
		
		for (int i = 0; i < tags.size(); i++) {
			for (int j = 0; j < mTags.size(); j++) {
				if (mTags.get(j).mId == tags.get(i)) {
					tagInfo.add(mTags.get(j));
					break;
				}
			}
		}
		
		
		return tagInfo;
	}
	
}
