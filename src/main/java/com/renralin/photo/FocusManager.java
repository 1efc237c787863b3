/*
 * Loads, page by page, the list of people a user follows, and builds the broadcast Intent that
 * announces a newly followed person. getFocusList sends a page number and an id cursor. It appends
 * each returned entry to a list kept across calls, stores the last entry's id as the next cursor
 * and pushes the whole list to the adapter. A refresh resets the page, the cursor and the list
 * before the request; any other call moves to the next page.
 */
package com.renralin.photo;

import android.content.Intent;
import android.util.Log;

import com.renralin.photo.adapter.FocusAdapter;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusManager {
	public static final String OWNER_ID = "owner_id";
	/**
	 * Broadcast actions; addFocusIntent sets ADD_FOCUS and puts the person id under OWNER_ID.
	 */
	public static final String ADD_FOCUS = "com.renralin.addfocus";
	public static final String DEL_FOCUS = "com.renralin.delfocus";
	private FocusAdapter mFocusAdapter;
	private int mUserId;
	private List<PersonInfo> mFocuses = new ArrayList<PersonInfo>();
	/**
	 * Incremented before each non-refresh request, so the first load-more after construction or a
	 * refresh asks for page 2.
	 */
	private int mLastPage = 1;
	private int mMaxOrderId=1;

	public FocusManager(int userId) {
		mUserId = userId;
	}
	
	/**
	 * The adapter is stored on every call and read by the response callback, so whichever adapter
	 * was passed most recently receives the result.
	 */
	public void getFocusList(FocusAdapter focusAdapter,final boolean isRefresh) {
		mFocusAdapter = focusAdapter;
		MyRequestParams params = new MyRequestParams();
		params.put("id", mUserId);
		if (isRefresh) {
			mLastPage=1;
			mMaxOrderId=1;
			mFocuses.clear();
		} else {
			mLastPage++;
		}
		params.put("page", mLastPage);
		// mMaxOrderId starts at 1, is reset to 1 on refresh, and is otherwise only set from a returned
		// "id", so "lastid" is sent unless the server itself returned -1.
		if (mMaxOrderId != -1) {
			params.put("lastid", mMaxOrderId);
		}
		AsyncUtil.getInstance().get("customer/focuses", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d("iImage", "response:"+response.toString());
							// Clearing again here discards anything appended since the pre-request
							// clear, so a refresh response starts from an empty list.
							if (isRefresh) {
								mFocuses.clear();
							}
							// 我的关注列表
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonPerson = data.getJSONObject(i);
								PersonInfo personInfo = new PersonInfo(
										jsonPerson);
								mFocuses.add(personInfo);
							}
							// An empty page leaves the cursor unchanged; otherwise the last
							// element's id becomes lastid, e.g. 57 for entries with ids 60, 58,
							// 57.
							if (data.length() > 0) {
								mMaxOrderId = data
										.getJSONObject(data.length() - 1)
										.getInt("id");
							}
							// Reached only when parsing succeeds; a JSONException partway through
							// skips the update, but entries already appended stay in the list.
							mFocusAdapter.update(mFocuses);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public static Intent addFocusIntent(int personId) {
		Intent intent = new Intent();
		intent.setAction(ADD_FOCUS);
		intent.putExtra(OWNER_ID, personId);
		return intent;
	}
}
