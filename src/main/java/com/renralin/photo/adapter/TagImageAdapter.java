/*
 * Shows a list of tags, each row with a remote image and the tag name, and opens
 * PhotoCategoryActivity with the tag's id and name as extras when a row is tapped. The list starts
 * empty. update swaps in a new list and triggers a redraw, after which getView binds each row
 * through updateItemInfo.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Tag;
import com.renralin.photo.ui.PhotoCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class TagImageAdapter extends BaseAdapter {
	private List<Tag> mTags;
	private final Activity mActivity;
	private LayoutInflater mInflater;

	public TagImageAdapter(Activity curActivity) {
		mTags = new ArrayList<Tag>();
		mActivity = curActivity;
		mInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mTags.size();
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
		// Inflates only when no recycled row is given. A recycled row is fully rebound below,
		// including a fresh click listener, so it never keeps the previous tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tag_image, null);
		}
		
		Tag tag = mTags.get(position);
		updateItemInfo(convertView, tag);
		return convertView;
	}

	private void updateItemInfo(View itemView, final Tag tag) {
		ImageView imageView = (ImageView) itemView.findViewById(R.id.id_tag_image);
		
		
		
		// The stored image path is turned into a full address by Utils.genRemoteUrl before
		// loading.
		String url = Utils.genRemoteUrl(tag.mImageurl);
		PhotoApplication.mImageLoader.displayImage(url, imageView);

		TextView textView = (TextView) itemView.findViewById(R.id.id_tag_text);
		textView.setText(tag.mName);
		
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PhotoCategoryActivity.class);
				intent.putExtra("tag_id", tag.mId);
				intent.putExtra("tag_name", tag.mName);
				mActivity.startActivity(intent);
			}
		});
	}

	public void update(List<Tag> tags) {
		// Keeps the caller's list object itself, so later changes to that list show on the next
		// redraw.
		mTags = tags;
		notifyDataSetChanged();
	}
}
