/*
 * Lists map search results (AMap PoiItem) behind a leading synthetic "不显示位置" entry, with one row
 * marked as chosen. upDateList rebuilds the list with that entry at index 0, followed by the
 * results. getView shows only a title for index 0 and a title plus snippet for the other rows.
 * upDateChoice moves the check image to another row.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.renralin.photo.R;

import java.util.ArrayList;

public class MapSearchListAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<PoiItem> poiItems;
	/**
	 * Index of the marked row; starts at 0, so the leading "不显示位置" entry is chosen at first.
	 */
	private int pos = 0;

	public MapSearchListAdapter(Activity mainActivity) {
		mContext = mainActivity;
		poiItems = new ArrayList<PoiItem>();
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_search_list_item, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.sp = (TextView) convertView.findViewById(R.id.sp);
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.item_addresschoice_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Index 0 is the synthetic entry, whose snippet is null, so the snippet view is hidden;
		// other rows must set it VISIBLE again because a recycled view may come from row 0.
		if(position==0){
			mHolder.title.setText(poiItems.get(position).getTitle());
			mHolder.sp.setText("");
			mHolder.sp.setVisibility(View.GONE);
		}else{
			mHolder.sp.setVisibility(View.VISIBLE);
			mHolder.title.setText(poiItems.get(position).getTitle());
			mHolder.sp.setText(poiItems.get(position).getSnippet());
		}
		
		// Exactly one row shows the image when pos is in range; a pos past the end marks none.
		if(pos==position){
			mHolder.imageView.setVisibility(View.VISIBLE);
		}else{
			mHolder.imageView.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView sp;
		ImageView imageView;
	}

	/**
	 * Does not reset pos, so the earlier chosen index carries over to the new results.
	 */
	public void upDateList(ArrayList<PoiItem> poiItems2) {

		poiItems.clear();
		// Built with null point and id, so only its title text is meaningful.
		PoiItem poiItem0 = new PoiItem(null, null, "不显示位置", null);
		poiItems.add(poiItem0);
		for (PoiItem poiItem : poiItems2) {
			poiItems.add(poiItem);
		}
		notifyDataSetChanged();
	}

	/**
	 * Index counts the synthetic entry: upDateChoice(3) marks the third search result, because
	 * result n sits at index n.
	 */
	public void upDateChoice(int pos2) {
		pos = pos2;
		notifyDataSetChanged();

	}
}
