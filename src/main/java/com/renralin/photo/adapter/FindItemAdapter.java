/*
 * Backs the nested list inside each discovery group, showing an entry's name and image. A tap on
 * the row's layout reads the bound position from the holder and routes by the entry's type: H5
 * opens H5ViewActivity with the reference extra, APP opens EggActivity with the reference, and any
 * other type does nothing. The discoveries list is held by reference as passed in by the outer
 * adapter.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Discoveries;
import com.renralin.photo.ui.EggActivity;
import com.renralin.photo.ui.H5ViewActivity;
import com.renralin.photo.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FindItemAdapter extends BaseAdapter{

	private MainActivity activity;
	
	List<Discoveries> mDatas;
	private LayoutInflater mInflater;
	
	public FindItemAdapter(MainActivity activity,List<Discoveries> discoveries){
		this.activity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDatas = discoveries;
	}

	@Override
	public int getCount() {
		// A group with no discoveries list yields zero rows instead of failing.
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
			convertView = mInflater.inflate(R.layout.find_listitem_from_itemlist, null);
			mViewholder.name = (TextView)convertView.findViewById(R.id.find_list_item_text);
			mViewholder.imageurl = (ImageView)convertView.findViewById(R.id.find_list_item_img);
			mViewholder.lay = (RelativeLayout)convertView.findViewById(R.id.find_list_item_lay);
			convertView.setTag(mViewholder);
		}else{
			mViewholder = (Viewholder)convertView.getTag();
		}
		// The position is rewritten on each bind, so the click handler, which reads it from the
		// tag, acts on the entry the recycled row now shows.
		mViewholder.pos = position;
		mViewholder.name.setText(mDatas.get(position).name);
		PhotoApplication.mImageLoader.displayImage(mDatas.get(position).getImageurl(), mViewholder.imageurl);
		mViewholder.lay.setTag(mViewholder);
		mViewholder.lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Viewholder mViewholder = (Viewholder)v.getTag();
				int pos = mViewholder.pos;
				Intent intent = new Intent();
				if(mDatas.get(pos).type.equals("H5")){
					intent.setClass(activity, H5ViewActivity.class);
					intent.putExtra("reference", mDatas.get(pos).reference);
					activity.startActivity(intent);		
				}else if(mDatas.get(pos).type.equals("APP")){
					// The APP branch acts only when hasLogin returns true; the lottery analytics
					// event is sent on that path just before EggActivity starts.
					if (Utils.hasLogin(activity)){
                        MobclickAgent.onEvent(activity, "event_lottery");
						intent.setClass(activity, EggActivity.class);
						intent.putExtra("reference", mDatas.get(pos).reference);
						activity.startActivity(intent);		
					}
				}
			}
		});
		return convertView;
	}

	
	/**
	 * Per-row cache of the clickable layout, the text and image views, and the position currently
	 * bound.
	 */
	class Viewholder{
		RelativeLayout lay;
		TextView name;
		ImageView imageurl;
		int pos;
	}
	
	
	
}
