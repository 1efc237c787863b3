/*
 * Loads the notifications stored under "REQUEST" at construction and on setData, and binds each
 * into an item_whisper row with the accept button shown. A tap on accept sends a GET to
 * "whisper/accept" with the session key and that person's id. A resultCode of 0 calls the
 * UpdateWhisperNotification listener; any other code toasts the server's "result" text. The
 * adapter never removes the row itself: the list changes only once the listener's side reloads the
 * notifications and setData runs again.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.WhisperSharedPreferencesUtil;
import com.renralin.photo.data.WhisperNotification;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求消息: the stored chat requests (status "REQUEST"). The accept button sends "whisper/accept"
 * for that person; when it succeeds the listener is told, so the screen fetches the
 * notifications again.
 */
public class RequestAdapter extends BaseAdapter {

	private final Activity mActivity;
	private LayoutInflater mInflater;
	private List<WhisperNotification> mDatas = new ArrayList<WhisperNotification>();
	/**
	 * Optional; while it is null, a successful accept updates nothing on screen.
	 */
	private UpdateWhisperNotification mNotification;

	public interface UpdateWhisperNotification {
		void onclick();
	}

	public RequestAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setData();
	}

	public void setNotification(UpdateWhisperNotification notification) {
		mNotification = notification;
	}

	/**
	 * Reloads the rows from the notifications stored by MyMessageActivity.
	 */
	public void setData() {
		List<WhisperNotification> list = WhisperSharedPreferencesUtil.getWhisperNotificationList(mActivity, "REQUEST");
		// A null list from storage becomes an empty one, so getCount returns 0 instead of
		// throwing.
		mDatas = list == null ? new ArrayList<WhisperNotification>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_whisper, null);
		}
		final WhisperNotification notification = mDatas.get(position);
		CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.id_owner_avatar);
		PhotoApplication.mImageLoader.displayImage(notification.getThumbnail(), avatar);
		((TextView) convertView.findViewById(R.id.id_owner_name)).setText(notification.name);
		((TextView) convertView.findViewById(R.id.id_send_content)).setText(notification.text);
		((TextView) convertView.findViewById(R.id.id_send_time)).setText(notification.datetime);
		Button accept = (Button) convertView.findViewById(R.id.id_accept);
		// Shown on every bind; the private chat list uses the same layout and never touches this
		// button.
		accept.setVisibility(View.VISIBLE);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on each bind, so a recycled row accepts the person it
				// shows now.
				accept(notification.id);
			}
		});
		return convertView;
	}

	private void accept(int id) {
		MyRequestParams params = new MyRequestParams();
		// The session key is read when the tap happens; it is "" while nobody is signed in.
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", id);
		// Only the JSON-object success case is handled here; other responses fall to the handler's
		// default methods, which tell the user nothing.
		AsyncUtil.getInstance().get("whisper/accept", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A missing "resultCode" or "result" key throws JSONException, caught below,
					// so that tap ends with neither callback nor toast.
					if (response.getInt("resultCode") == 0) {
						if (mNotification != null) {
							mNotification.onclick();
						}
					} else {
						Photo.Toast(mActivity, response.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
