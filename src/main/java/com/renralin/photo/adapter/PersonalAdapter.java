/*
 * Loads the notifications stored under "NORMAL" through WhisperSharedPreferencesUtil, at
 * construction and on every setData call, and binds each into an item_whisper row: avatar through
 * the shared image loader, name, last text, time and an unread badge. A tap on the row starts
 * ChatActivity with the other person's id and name as extras. Rows keep no holder, so every bind
 * looks its views up again.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.WhisperSharedPreferencesUtil;
import com.renralin.photo.data.WhisperNotification;
import com.renralin.photo.my.ChatActivity;
import com.renralin.photo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人消息: the stored private chats (status "NORMAL"), one row per person with the last text, its
 * time and the unread count. Tapping a row opens the chat with that person.
 */
public class PersonalAdapter extends BaseAdapter {

	private final Activity mActivity;
	private LayoutInflater mInflater;
	private List<WhisperNotification> mDatas = new ArrayList<WhisperNotification>();

	public PersonalAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setData();
	}

	/**
	 * Reloads the rows from the notifications stored by MyMessageActivity.
	 */
	public void setData() {
		List<WhisperNotification> list = WhisperSharedPreferencesUtil.getWhisperNotificationList(mActivity, "NORMAL");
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
			// A recycled row is reused as it is; every field below is set again on each bind, so
			// nothing from its earlier position remains.
			convertView = mInflater.inflate(R.layout.item_whisper, null);
		}
		final WhisperNotification notification = mDatas.get(position);
		CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.id_owner_avatar);
		PhotoApplication.mImageLoader.displayImage(notification.getThumbnail(), avatar);
		((TextView) convertView.findViewById(R.id.id_owner_name)).setText(notification.name);
		((TextView) convertView.findViewById(R.id.id_send_content)).setText(notification.text);
		((TextView) convertView.findViewById(R.id.id_send_time)).setText(notification.datetime);
		TextView count = (TextView) convertView.findViewById(R.id.count);
		// A count of 0 or less hides the badge; a count of 3 shows "3".
		if (notification.count > 0) {
			count.setVisibility(View.VISIBLE);
			count.setText("" + notification.count);
		} else {
			count.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind, so a recycled row opens the chat of the person it
		// shows now; notification is final so the anonymous class can read it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("id", notification.id); // 对方ID
				intent.putExtra("name", notification.name); // 对方名字
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}
}
