/*
 * Pages two independent lists of postcard backgrounds from the same endpoint; each list has its
 * own cursor and adapter type. Each method sends lastid (0 on refresh), clears its list on
 * refresh, appends the page parsed by the shared updatePostCardBg and stores the returned id as
 * its cursor. A cursor of -1 blocks further load-more requests for that list until a refresh.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.PostCardBg1Adapter;
import com.renralin.photo.adapter.PostCardBgAdapter;
import com.renralin.photo.data.PostCardBg;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 明信片背景
 */
public class PostCardBGManager {
	private static PostCardBGManager mInstance = null;
	private List<PostCardBg> mPostCardBg = new ArrayList<PostCardBg>();
	public PostCardBgAdapter mPostCardBgAdapter;
	PostCardBg1Adapter mPostCardBackAdapter;
	private List<PostCardBg> mPostCardBg1 = new ArrayList<PostCardBg>();
	/**
	 * Cursor for mPostCardBg; mLastId1 plays the same role for mPostCardBg1.
	 */
	private int mLastId = 0;
	private int mLastId1 = 0;

	public static PostCardBGManager getInstance() {
		if (mInstance == null) {
			mInstance = new PostCardBGManager();
		}
		return mInstance;
	}
	
	public void updatePostCardBgList(PostCardBgAdapter mPostCardBgAdapter,final boolean isRefresh) {
		this.mPostCardBgAdapter = mPostCardBgAdapter;
		// With the cursor at -1 and no refresh, no request is made and the adapter is not touched.
		if (mLastId != -1 || isRefresh) {
			MyRequestParams params = new MyRequestParams();
			if (isRefresh) {
				params.put("lastid", 0);
			} else {
				params.put("lastid", mLastId);
			}
			AsyncUtil.getInstance().get("postcard/bg-list", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d("xxx",response.toString());
							if (isRefresh) {
								mPostCardBg.clear();
							}
							int result = updatePostCardBg(response, mPostCardBg);
							// Always overwritten, so an empty page stores -1 and ends paging, yet
							// the adapter is still updated with the unchanged list.
							mLastId = result;
							mPostCardBgAdapter.updatePostCardBg(mPostCardBg);
						}
					});
		}
	}

	/**
	 * No resultCode is checked here. The result is -1 when data is empty or missing; otherwise it
	 * is the last item's id, e.g. 7 for ids 12, 9, 7. Items parsed before a JSONException remain
	 * appended.
	 */
	private int updatePostCardBg(JSONObject response,
			List<PostCardBg> mPostCardBg) {
		int lastId = -1;
		try {
			JSONArray data = response.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsonRemark = data.getJSONObject(i);
				final PostCardBg PostCardBg = new PostCardBg(jsonRemark);
				mPostCardBg.add(PostCardBg);
				if (i == data.length() - 1) {
					lastId = PostCardBg.mId;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastId;
	}

	/**
	 * Same flow as updatePostCardBgList, but it fills mPostCardBg1 and advances mLastId1, so the
	 * two lists page independently.
	 */
	public void getBackgroundList(PostCardBg1Adapter mPostCardBackAdapter,final boolean isRefresh) {
		this.mPostCardBackAdapter = mPostCardBackAdapter;
		if (mLastId1 != -1 || isRefresh) {
			MyRequestParams params = new MyRequestParams();
			if (isRefresh) {
				params.put("lastid", 0);
			} else {
				params.put("lastid", mLastId1);
			}
			AsyncUtil.getInstance().get("postcard/bg-list", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (isRefresh) {
								mPostCardBg1.clear();
							}
							int result = updatePostCardBg(response, mPostCardBg1);
							// As in the first list, an empty page sets the cursor to -1, and later
							// load-more calls are skipped.
							mLastId1 = result;
							mPostCardBackAdapter.updatePostCardBg(mPostCardBg1);
						}
					});
		}
	}

}
