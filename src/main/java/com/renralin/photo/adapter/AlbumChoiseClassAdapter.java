/*
 * Shows NewAlbum categories as selectable tabs, with one index highlighted. Each getView also
 * pushes the selected category's detail list into the PhotoBookTabActivity, so the activity's
 * product list follows the selection whenever the tabs redraw. setSelected changes the index and
 * triggers that redraw.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.NewAlbum;
import com.renralin.photo.ui.PhotoBookTabActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumChoiseClassAdapter extends BaseAdapter {

	List<NewAlbum> datas ;
	PhotoBookTabActivity mActivity;
	private LayoutInflater mInflater;
	
	/**
	 * Starts at 0, so the first tab is highlighted. It must index into datas whenever a row is
	 * drawn, because getView reads datas.get(selected).
	 */
	private int selected = 0;
	
	public AlbumChoiseClassAdapter(PhotoBookTabActivity mActivity){
		datas = new ArrayList<NewAlbum>();
		this.mActivity = mActivity;
		this.mInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder ;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_album_choiseclasspager_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.tClass = (TextView) convertView.findViewById(R.id.tClass);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the background and text colour, because a recycled view may carry the
		// other state.
		if (selected == position) {
			mHolder.tClass.setBackgroundResource(R.drawable.album_chose);
			mHolder.tClass.setTextColor(mActivity.getResources().getColor(
					R.color.white));
		} else {
			mHolder.tClass.setBackgroundResource(R.drawable.album_chose_normal);
			mHolder.tClass.setTextColor(mActivity.getResources().getColor(
					R.color.light_blue));
		}
		mHolder.tClass.setText(datas.get(position).category);
		
		// Runs for every visible row, so setListData receives the same detail list several times
		// per redraw.
		mActivity.setListData(datas.get(selected).detail);
		
		return convertView;
	}
	
	public void setSelected(int i){
		this.selected = i;
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		TextView tClass;
		
	}
	
	/**
	 * Replaces the contents with a copy of the caller's elements and then redraws.
	 */
	public void setData(List<NewAlbum> datas) {
		this.datas.clear();
		for (NewAlbum data : datas) {
			this.datas.add(data);
		}
		notifyDataSetChanged();
	}

}
