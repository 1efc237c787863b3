/*
 * Loads topic tags from tag/topics through a shared instance for three consumers: a paged choice
 * list, a paged topic list and a one-shot list returned by getTopic. The two paged feeds keep
 * separate lists, cursors and adapters but parse pages with the same helper, which appends entries
 * and reports the last id. That id is sent as lastid on the next call, and -1 stops further
 * load-more requests until a refresh.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.TopicChoiceAdapter;
import com.renralin.photo.adapter.TopicListAdapter;
import com.renralin.photo.data.Tag;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicManager {
	protected static final String TAG = "TopicManager";
	private static TopicManager mInstance = null;
	private TopicChoiceAdapter mTopicChoiceAdapter;
	private TopicListAdapter mTopicListAdapter;
	private List<Tag> mTopicChoiceList = new ArrayList<Tag>();
	private List<Tag> mTopicList = new ArrayList<Tag>();
	/**
	 * Cursor of the choice list: 0 at start, the last received id after a page, or -1 after an
	 * empty or failed page.
	 */
	private int mLastId = 0;
	private int mListLastId = 0;

	private List<Tag> mTopics = new ArrayList<Tag>();

	public static TopicManager getInstance() {
		if (mInstance == null) {
			mInstance = new TopicManager();
		}

		return mInstance;
	}

	public void getTopicChoiceList(TopicChoiceAdapter mTopicAdapter,
			boolean isRefresh) {
		mTopicChoiceAdapter = mTopicAdapter;

		// -1 marks that a page came back empty or unparsable. Once set, only a refresh (lastid 0)
		// sends a request.
		if (mLastId == -1 && !isRefresh) {
			return;
		}

		MyRequestParams params = new MyRequestParams();

		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mLastId);
		}

		AsyncUtil.getInstance().get("tag/topics", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						Log.d(TAG, response.toString());

						if (isRefresh) {
							mTopicChoiceList.clear();
						}

						int result = updateTopicChoicList(response,
								mTopicChoiceList);

						// Stored even when it is -1, so after one empty page the check above
						// blocks load-more. For example, a page ending with id 17 makes the next
						// call send lastid 17.
						mLastId = result;

						// Unlike getTopicList, this notifies the adapter after every response,
						// empty pages included.
						mTopicChoiceAdapter
								.updateTopicChoice(mTopicChoiceList);
					}
				});
	}

	public void getTopicList(TopicListAdapter mTopicListAdapter,
			boolean isRefresh) {
		this.mTopicListAdapter = mTopicListAdapter;

		if (mListLastId == -1 && !isRefresh) {
			return;
		}
		
		MyRequestParams params = new MyRequestParams();

		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mListLastId);
		}

		AsyncUtil.getInstance().get("tag/topics", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, response.toString());

						if (isRefresh) {
							mTopicList.clear();
						}

						// Same cursor rule as the choice list; the adapter is updated for a
						// non-empty page, or after a refresh, which cleared the list.
						mListLastId = updateTopicChoicList(response,
								mTopicList);

						if (mListLastId != -1 || isRefresh) {
							mTopicListAdapter.updateTopicChoice(mTopicList);

						}
					}
				});

	}

	/**
	 * Returns the list while it is still empty; the callback fills it when the response arrives,
	 * so callers see the entries only later through the same list. Each call clears the list and
	 * asks for the first page.
	 */
	public List<Tag> getTopic() {
		mTopics.clear();

		MyRequestParams params = new MyRequestParams();
		params.put("lastid", 0);

		AsyncUtil.getInstance().get("tag/topics", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONArray tagsArray = response.getJSONArray("data");

							for (int i = 0; i < tagsArray.length(); i++) {
								JSONObject object = tagsArray.getJSONObject(i);

								Tag type = new Tag(object);

								mTopics.add(type);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

		return mTopics;
	}

	/**
	 * Appends each parsed entry to list and returns the id of the last one. It returns -1 for an
	 * empty array, a missing data field or a parse error, and keeps any entries added before the
	 * error.
	 */
	private int updateTopicChoicList(JSONObject response, List<Tag> list) {
		int lastId = -1;
		try {
			JSONArray tagsArray = response.getJSONArray("data");

			for (int i = 0; i < tagsArray.length(); i++) {
				JSONObject object = tagsArray.getJSONObject(i);

				Tag remark = new Tag(object);
				list.add(remark);

				if (i == (tagsArray.length() - 1)) {
					lastId = remark.mId;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lastId;
	}
}
