/*
 * Image-only list of PostCardDetail entries; each row loads that entry's mImageurl into one
 * ImageView.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.ui.PostCardDetail;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<PostCardDetail> mDate;
	private LayoutInflater mInflater;

	public AlbumDetailAdapter(Context mContext) {
		this.mContext = mContext;
		mDate = new ArrayList<PostCardDetail>();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

	@Override
	public Object getItem(int position) {
		return mDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_postcard_detail, parent,false);
			holder.iImg = (ImageView)convertView.findViewById(R.id.iImg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The URL is built by Utils.genUrl with false and loaded with the application's
		// getOptionsHaveScanle display options.
		PhotoApplication.mImageLoader.displayImage(Utils.genUrl(mDate.get(position).mImageurl, false), holder.iImg, PhotoApplication.getInstance().getOptionsHaveScanle());
		return convertView;
	}
	
	/**
	 * Despite the name, this replaces the data: it clears the list, copies the given entries in
	 * and redraws.
	 */
	public void add(List<PostCardDetail> mDate) {
		this.mDate.clear();
		for(PostCardDetail ps : mDate)
			this.mDate.add(ps);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iImg;
	}

}
