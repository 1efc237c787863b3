/*
 * Fills the outer list of discovery groups. Each row shows the group title and an embedded
 * ChildListFromList that gets a fresh FindItemAdapter over that group's discoveries. setDatas
 * stores the caller's list by reference and refreshes; until it is called the count is zero.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.FindInfo;
import com.renralin.photo.ui.ChildListFromList;
import com.renralin.photo.ui.MainActivity;

import java.util.List;

public class FindAdapter extends BaseAdapter{
	MainActivity activity;
	List<FindInfo> mDatas;
	private LayoutInflater mInflater;
	
	public FindAdapter(MainActivity activity){
		this.activity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDatas!=null?mDatas.size():0;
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
		Viewholder mViewholder;
		if(convertView==null){
			mViewholder = new Viewholder();
			convertView = mInflater.inflate(R.layout.find_list_item, null);
			mViewholder.group = (TextView)convertView.findViewById(R.id.find_list_item_msg);
			mViewholder.list = (ChildListFromList)convertView.findViewById(R.id.find_list_item_list);
			convertView.setTag(mViewholder);
		}else{
			mViewholder = (Viewholder)convertView.getTag();
		}
		mViewholder.group.setText(mDatas.get(position).group);
		// A new inner adapter is built on every bind. A null discoveries list clears the child
		// adapter, so a recycled row does not keep showing the previous group's entries.
		if(mDatas.get(position).discoveries!=null){
			FindItemAdapter findItemAdapter = new FindItemAdapter(activity,mDatas.get(position).discoveries);
			mViewholder.list.setAdapter(findItemAdapter);
		}else{
			mViewholder.list.setAdapter(null);
		}
		return convertView;
	}
	
	/**
	 * Holds one row's title view and nested list, kept as the row's tag so recycled rows skip the
	 * lookups.
	 */
	class Viewholder{
		TextView group;
		ChildListFromList list;
	}
	
	public void setDatas(List<FindInfo> list){
		this.mDatas = list;
		this.notifyDataSetChanged();
	}
	
}
