/*
 * Loads views of one whisper post from whisper/view in pages, sending the session key on every
 * request. getWhisperView sends the cursor as lastid, or 0 on a refresh. Its callback appends the
 * page through updateWhisperViewList, moves the cursor to the last entry's id and passes the
 * accumulated list to the adapter stored by the latest call.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.WhisperAdapter;
import com.renralin.photo.data.WhView;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhisperViewManager {
	protected static final String TAG = "WhisperViewManager";

	private int mPostId;
	private int mLastId = 0;
	private ArrayList<WhView> whViews = new ArrayList<WhView>();
	private WhisperAdapter mWhisperAdapter;

	public WhisperViewManager(int id) {
		mPostId = id;
	}

	/**
	 * Returns the id of the last appended entry, or -1 when the array is empty, data is missing or
	 * parsing fails. Entries added before a failure remain in the list.
	 */
	private int updateWhisperViewList(JSONObject response,
			List<WhView> whViewList) {
		int lastId = -1;
		try {
			JSONArray tagsArray = response.getJSONArray("data");

			for (int i = 0; i < tagsArray.length(); i++) {
				JSONObject object = tagsArray.getJSONObject(i);

				WhView whView = new WhView(object);
				whViewList.add(whView);

				if (i == (tagsArray.length() - 1)) {
					lastId = whView.mId;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lastId;
	}

	public void getWhisperView(final WhisperAdapter whisperAdapter,
			boolean isRefresh) {
		mWhisperAdapter = whisperAdapter;

		MyRequestParams params = new MyRequestParams();
		params.add("id", String.valueOf(mPostId));
		params.put("sessionKey", PhotoApplication.sessionKey);

		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mLastId);
		}

		AsyncUtil.getInstance().get("whisper/view", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, response.toString());

						if (isRefresh) {
							whViews.clear();
						}

						int result = updateWhisperViewList(response, whViews);
						// An empty load-more page keeps the previous cursor and does not notify the adapter.
						if (result != -1) {
							mLastId = result;
							mWhisperAdapter.updateRemark(whViews);
						} else if (isRefresh) {
							mLastId = 0;
							mWhisperAdapter.updateRemark(whViews);
						}
					}
				});
	}
}
