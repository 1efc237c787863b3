/*
 * Displays messages in a list, each row showing the publish date as formatted by
 * Utils.genDisplayDate, followed by the message text. update replaces the contents of the
 * adapter's own list and triggers a redraw. getView reuses or inflates item_message rows and
 * rebinds both fields each time.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{
	private final Activity mActivity;
	private LayoutInflater mInflater;
	private List<MessageInfo> mMessageInfos;

	public MessageAdapter(Activity activity){
		mActivity = activity;
		mMessageInfos = new ArrayList<MessageInfo>();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private View makeItemView(View itemView, MessageInfo messageInfo){
		//设置送出日期
		TextView send_time = (TextView) itemView.findViewById(R.id.id_send_time);
		send_time.setText(Utils.genDisplayDate(mActivity, messageInfo.mPubDate));
		
		//设置信息内容
		TextView message_info = (TextView) itemView.findViewById(R.id.id_message_content);
		message_info.setText(messageInfo.mContent);
		
		
		return itemView;
	}
	
	/**
	 * Copies the items one by one into the adapter's own list. Later adds or removes on the
	 * caller's list therefore do not show until update is called again, and a null argument
	 * throws.
	 */
	public void update(List<MessageInfo> messages){
		mMessageInfos.clear();
		for(int i = 0; i < messages.size(); ++i){
			mMessageInfos.add(messages.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mMessageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Because no parent is given, the layout params declared on the row's root element in the
		// XML are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, null);
		}
		makeItemView(convertView, mMessageInfos.get(position));
		
		return convertView;
	}
}
