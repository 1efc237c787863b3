/*
 * Loads system messages page by page into one shared list and pushes that list to a
 * MessageAdapter. updateSystemMessage sends a lastid cursor (0 on refresh) and the session key if
 * one is set. The handler clears the list on refresh, appends the messages parsed by
 * updateMessageContent and advances the cursor to the last message's id. The stored cursor is
 * never set to -1, so a load-more request is still sent after an empty page.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.MessageAdapter;
import com.renralin.photo.data.MessageInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	private static final String TAG = "TaskManager";
	private static MessageManager mInstance = null;
	private List<MessageInfo> mSystemMessageList = new ArrayList<MessageInfo>();
	/**
	 * Cursor for the next page; 0 before the first successful response.
	 */
	private int mLastId = 0;
	private MessageAdapter mMessageAdapter;

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		if (mInstance == null) {
			mInstance = new MessageManager();
		}
		return mInstance;
	}

	/**
	 * Returns the id of the last appended message, or -1 when resultCode is nonzero, data is empty
	 * or parsing fails. Messages parsed before a JSONException stay in the list.
	 */
	private int updateMessageContent(JSONObject response,
			List<MessageInfo> messageList) {
		int lastId = -1;
		try {
			int resultCode = response.getInt("resultCode");
			if (0 == resultCode) {
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonMessage = data.getJSONObject(i);
					final MessageInfo messageInfo = new MessageInfo(
							jsonMessage);
					messageList.add(messageInfo);
					if (i == data.length() - 1) {
						lastId = messageInfo.mId;
					}
				}
			} else {
				String result = response.getString("result");
				// A nonzero resultCode adds nothing to the list and is only logged.
				Log.e(TAG, "updateMessageContent:" + result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastId;
	}

	// 系统消息
	public void updateSystemMessage(final MessageAdapter messageAdapter,
			final boolean isRefresh) {
		// Kept for the callback, which updates whichever adapter the most recent call supplied.
		mMessageAdapter = messageAdapter;
		MyRequestParams params = new MyRequestParams();
		if (isRefresh) {
			params.put("lastid", 0);
		} else {
			params.put("lastid", mLastId);
		}
		if (PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		AsyncUtil.getInstance().get("message/list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("iphoto", "message/list " + response.toString());
						if (isRefresh) {
							mSystemMessageList.clear();
						}
						int lastId = updateMessageContent(response,
								mSystemMessageList);
						// On -1 the cursor stays untouched. The adapter is then notified only after a
						// refresh, since that list was cleared.
						if (lastId != -1) {
							mLastId = lastId;
							mMessageAdapter.update(mSystemMessageList);
						} else if (isRefresh) {
							mMessageAdapter.update(mSystemMessageList);
						}
					}
				});
	}

}
