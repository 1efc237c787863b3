/*
 * Shows a list of postcard detail images, one image per row, with no text and no click handling.
 * Data comes in through add, which replaces the whole list and refreshes the view. getView
 * recycles row views through a holder and loads each image asynchronously with the shared
 * application image loader.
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

public class PostCardDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list read by position in getCount, getItem and getView; only add changes it.
	 */
	private List<PostCardDetail> mDate;

	public PostCardDetailAdapter(Context mContext) {
		this.mContext = mContext;
		mDate = new ArrayList<PostCardDetail>();
		mInflater = (LayoutInflater) this.mContext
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_postcard_detail,
					parent, false);
			holder.iImg = (ImageView) convertView.findViewById(R.id.iImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Unlike the background adapters, this call passes the display options from
		// getOptionsHaveScanle on the application instance.
		PhotoApplication.mImageLoader.displayImage(Utils.genUrl(
				mDate.get(position).mImageurl, false), holder.iImg,
				PhotoApplication.getInstance().getOptionsHaveScanle());

		return convertView;
	}

	class ViewHolder {
		ImageView iImg;
	}

	/**
	 * Despite its name, this replaces rather than appends: it clears the list, copies each element
	 * of the argument in, and notifies the view, so an empty argument leaves no rows.
	 */
	public void add(List<PostCardDetail> mDate) {
		this.mDate.clear();
		for (PostCardDetail postCardDetail : mDate) {
			this.mDate.add(postCardDetail);
			
		}
		notifyDataSetChanged();
	}

}
