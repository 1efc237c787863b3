/*
 * Fetches album background choices page by page and hands the growing list to an adapter. The id
 * of the last item in each response becomes the cursor for the next request. A cursor of -1 stops
 * further loading until a refresh.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.AlbumsBackgroundAdapter;
import com.renralin.photo.data.AlbumsBgs;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsBackGroundManager {
	public AlbumsBackgroundAdapter mAlbumsBackgroundAdapter;
	private static AlbumsBackGroundManager mInstance = null;
	private List<AlbumsBgs> mAlbumsBgs = new ArrayList<AlbumsBgs>();
	/**
	 * Paging cursor: 0 before any load, the last received id after a page, -1 after an empty page
	 * or a parse failure.
	 */
	private int mLastId = 0;

	public static AlbumsBackGroundManager getInstance() {
		if (mInstance == null) {
			mInstance = new AlbumsBackGroundManager();
		}
		return mInstance;
	}

	public void getAlbumsBackgroundList(AlbumsBackgroundAdapter mAlbumsBackgroundAdapter, boolean isRefresh,String ratio) {
		this.mAlbumsBackgroundAdapter = mAlbumsBackgroundAdapter;
		// Loading more stops once the cursor is -1, but a refresh still goes through and starts
		// again from 0.
		if (mLastId == -1 && !isRefresh) {
			return;
		}

		final MyRequestParams params = new MyRequestParams();
		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mLastId);
		}
		//ratio:相册比例
		params.put("ratio", Float.valueOf(ratio));

		AsyncUtil.getInstance().get("system/album-bgs", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("iphoto", "system/album-bgs:" + params.getMyParamString());
				Log.d("iphoto", "system/album-bgs:" + response.toString());

				// The list is cleared only when the refresh response arrives, so the old items
				// stay until then.
				if (isRefresh) {
					mAlbumsBgs.clear();
				}
				mLastId = updateAlbumsBgs(response, mAlbumsBgs);
				
				AlbumsBackGroundManager.this.mAlbumsBackgroundAdapter.updateAlbumbg(mAlbumsBgs);
			}


		});
	}

	/**
	 * Example: ids 5, 9, 12 in data return 12, so the next load sends lastid 12; an empty array
	 * returns -1.
	 */
	private int updateAlbumsBgs(JSONObject response, List<AlbumsBgs> mAlbumsBgs) {
		try {
			int lastId = -1;
			JSONArray data = response.getJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject remarksObj = data.getJSONObject(i);
					AlbumsBgs albumsBgs = new AlbumsBgs(remarksObj);
					mAlbumsBgs.add(albumsBgs);
					if (i == data.length() - 1) {
						lastId = albumsBgs.mId;
					}
				}
			}
			return lastId;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

}
