/*
 * Fetches the lottery list in pages and keeps the accumulated results in one shared instance.
 * getHomePost sends an id, a lastid cursor (0 on refresh) and the session key when one is set. The
 * response handler then appends the parsed page and passes the whole list to the adapter.
 * updatePostList returns the last item's id as the next cursor, or -1 when there is nothing to
 * continue from.
 */
package com.renralin.photo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.adapter.LotteryListAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.LotteriesInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 抽奖列表
 */
public class LotteryListManager {
	/**
	 * Created on the first getInstance call; its list and cursor persist between calls, so pages
	 * accumulate across every caller.
	 */
	private static LotteryListManager mInstance = null;
	/**最新列表**/
	private ArrayList<LotteriesInfo> mLatestPosts = new ArrayList<>();
	private int mLatestLastId = 0;
	private LotteryListAdapter mLatestAdapter;

	public static LotteryListManager getInstance() {
		if (mInstance == null) {
			mInstance = new LotteryListManager();
		}
		return mInstance;
	}

	public void getHomePost(final LotteryListAdapter latestAdapter,
			final boolean isRefresh, String id) {
		mLatestAdapter = latestAdapter;
		MyRequestParams params = new MyRequestParams();
		params.put("id", id);
		// Once the cursor is -1, a load-more sends no request at all; only a refresh restarts
		// paging.
		if (mLatestLastId != -1 || isRefresh) {
			if (isRefresh) {
				params.put("lastid", 0);
			} else {
				params.put("lastid", mLatestLastId);
			}
			// length() is called directly, so sessionKey must be non-null when this runs.
			if (PhotoApplication.sessionKey.length() != 0) {
				params.put("sessionKey", PhotoApplication.sessionKey);
			}
			AsyncUtil.getInstance().get("activity/lottery-list", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d("iphoto", "post/list " + response.toString());
							if (isRefresh) {
								mLatestPosts.clear();
							}
							// The cursor is overwritten even with -1, so an empty or failed page
							// ends paging. The adapter is updated when items arrived or on refresh.
							mLatestLastId = updatePostList(response,
									mLatestPosts);
							if (mLatestLastId != -1 || isRefresh) {
								mLatestAdapter.update(mLatestPosts);
							}
						}
					});
		}
	}

	/**
	 * Returns -1 for a nonzero resultCode, an empty data array or a JSONException; otherwise it
	 * returns the last item's id, e.g. 42 for items with ids 45, 44, 42.
	 */
	private int updatePostList(JSONObject response,
			ArrayList<LotteriesInfo> postList) {
		int lastId = -1;
		try {
			int resultCode = response.getInt("resultCode");
			if (resultCode == 0) {
				Gson gson = new GsonBuilder().create();
				// The TypeToken carries the generic BaseResponse<LotteriesInfo> type, which Gson
				// needs in order to build the typed list that getData returns.
				Type type = new TypeToken<BaseResponse<LotteriesInfo>>() {
				}.getType();
				BaseResponse<LotteriesInfo> res = gson.fromJson(
						response.toString(), type);
				List<LotteriesInfo> data = res.getData();
				for (int i = 0; i < data.size(); i++) {
					LotteriesInfo lotteries = data.get(i);
					postList.add(lotteries);
					if (i == data.size() - 1) {
						lastId = lotteries.id;
					}
				}
			} else {
				String result = response.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastId;
	}
}
