/*
 * Loads remarks for one post id in pages from post/remarks, keeping two independent feeds that
 * start from the same id, each with its own list, cursor and adapter. getRemark and getVideoRemark
 * send the cursor as lastid, or 0 on a refresh. Their response callbacks append the parsed page
 * through updateRemarkList, move the cursor to the last entry's id and pass the whole accumulated
 * list to the adapter. The adapter fields are replaced on each call, so a response notifies
 * whichever adapter was passed most recently.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.RemarkAdapter;
import com.renralin.photo.adapter.VideoRemarkAdapter;
import com.renralin.photo.data.Remark;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkManager {
	private final static String TAG = "RemarkManager";

	private int mPostId;
	/**
	 * Id of the last remark received. It is sent as lastid so the next page continues after it,
	 * and a refresh that returns nothing resets it to 0.
	 */
	private int mLastId = 0;
	private List<Remark> mRemarks = new ArrayList<Remark>();
	private RemarkAdapter mRemarkAdapter;
	
	private int mVideoPostId;
	private int mVideoLastId = 0;
	private List<Remark> mVideoRemarks = new ArrayList<Remark>();
	private VideoRemarkAdapter mVideoRemarkAdapter;

	public RemarkManager(int id) {
		mPostId = id;
		mVideoPostId = id;
	}
	
	/**
	 * Appends each entry of the response's data array to remarks and returns the id of the last
	 * one; for example, ids 30, 29, 28 give 28. It returns -1 when the array is empty, data is
	 * missing or parsing fails, and any entries added before a failure stay in the list.
	 */
	private int updateRemarkList(JSONObject response, List<Remark> remarks) {
		int lastId = -1;
		try {
			JSONArray tagsArray = response.getJSONArray("data");

			for (int i = 0; i < tagsArray.length(); i++) {
				JSONObject object = tagsArray.getJSONObject(i);

				Remark remark = new Remark(object);
				remarks.add(remark);
				
				if (i == (tagsArray.length() - 1)) {
					lastId = remark.mId;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return lastId;
	}
	
	public void getRemark(final RemarkAdapter remarkAdapter, final boolean isRefresh) {
		mRemarkAdapter = remarkAdapter;
		
		MyRequestParams params = new MyRequestParams();
		params.add("id", String.valueOf(mPostId));

		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mLastId);
		}

		AsyncUtil.getInstance().get("post/remarks", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, response.toString());

						// A refresh empties the list only when the response arrives, so the list
						// keeps its old entries while the request is pending.
						if (isRefresh) {
							mRemarks.clear();
						}

						int result = updateRemarkList(response, mRemarks);
						// An empty page keeps the previous cursor and does not notify the adapter,
						// unless it answers a refresh, which starts again from the first page.
						if (result != -1 || isRefresh) {
							mLastId = result != -1 ? result : 0;
							mRemarkAdapter.updateRemark(mRemarks);
						}
					}
				});
	}
	
	/**
	 * Same flow as getRemark, using the video list, cursor and adapter.
	 */
	public void getVideoRemark(final VideoRemarkAdapter videoremarkAdapter, final boolean isRefresh) {
		mVideoRemarkAdapter = videoremarkAdapter;
		
		MyRequestParams params = new MyRequestParams();
		params.add("id", String.valueOf(mVideoPostId));

		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mVideoLastId);
		}

		AsyncUtil.getInstance().get("post/remarks", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, response.toString());

						if (isRefresh) {
							mVideoRemarks.clear();
						}

						int result = updateRemarkList(response, mVideoRemarks);
						if (result != -1 || isRefresh) {
							mVideoLastId = result != -1 ? result : 0;
							mVideoRemarkAdapter.updateRemark(mVideoRemarks);
						}
					}
				});
	}
}
