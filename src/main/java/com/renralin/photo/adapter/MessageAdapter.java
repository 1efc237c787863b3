/*
 * Lists messages with a display date and their content. Rows whose url is usable become clickable,
 * and the adapter itself is the one click listener for all of them. It reads the url back from the
 * view tag and opens MessageDetailActivity with it in a Bundle. update copies a list in and
 * refreshes.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.MessageInfo;
import com.renralin.photo.ui.MessageDetailActivity;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements OnClickListener {
	
	private List<MessageInfo> mMessageInfos;
	
    private LayoutInflater mInflater;
    private final Activity mActivity;
    
    public MessageAdapter(Activity context) {
		mActivity = context;
		mMessageInfos = new ArrayList<MessageInfo>();
		mInflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}
    
    /**
     * Called for every row, fresh or recycled, and resets the click state each time.
     */
    private View makeItemView(View itemView, MessageInfo messageInfo) {
    	TextView send_time = (TextView)itemView.findViewById(R.id.id_send_time);
    	send_time.setText(Utils.genDisplayDate(mActivity, messageInfo.mPubDate));
    	
    	TextView message_info = (TextView)itemView.findViewById(R.id.id_message_content);
    	message_info.setText(messageInfo.mContent);
    	
    	// A blank url and the literal text "null" are both treated as having no link; those rows
    	// get their listener removed, so a recycled view stops opening an earlier row's url.
    	if(StringUtil.isNotBlank(messageInfo.url)&&!messageInfo.url.equals("null")){
    		itemView.setTag(messageInfo.url);
        	itemView.setOnClickListener(MessageAdapter.this);
    	}else{
    		itemView.setOnClickListener(null);
    	}
    	
    	return itemView;
    }
    
    /**
     * Copies element references, so later structural changes to the caller's list stay out of the
     * adapter until the next update.
     */
    public void update(List<MessageInfo> messages) {
    	mMessageInfos.clear();
    	for(int i=0; i<messages.size(); i++) {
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
    	// Always returns null; messages are reachable only inside the adapter.
    	return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Inflates without a parent only when nothing is offered for recycling; otherwise the old
    	// row is rebound by makeItemView.
    	if (convertView == null)  
    		convertView = mInflater.inflate(R.layout.item_message, null);
    	
    	makeItemView(convertView, mMessageInfos.get(position));
        return convertView;
    }

	/**
	 * Only clickable rows reach this, and each of them had its url stored as the tag just before
	 * its listener was set.
	 */
	@Override
	public void onClick(View v) {
		String url = (String)v.getTag();
        Bundle b = new Bundle();
		b.putString("url", url );
		Photo.start(mActivity, MessageDetailActivity.class, b);
	}
}
