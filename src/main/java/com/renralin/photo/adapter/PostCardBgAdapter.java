/*
 * Shows postcard backgrounds as image-and-name rows and opens the postcard detail screen for the
 * tapped one. Rows come in through updatePostCardBg and are bound by position in getView. A tap
 * acts only when Utils.hasLogin reports a login. It then stores the tapped background's URL in the
 * category-9999 PostCard row before starting PostCardDetailActivity. The click handler casts the
 * context to Activity, so the adapter expects to be built with an activity.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.PostCardDao;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.data.PostCardBg;
import com.renralin.photo.ui.PostCardDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PostCardBgAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<PostCardBg> mPostCardBgs;

	public PostCardBgAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPostCardBgs = new ArrayList<PostCardBg>();
	}

	@Override
	public int getCount() {
		return mPostCardBgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mPostCardBgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_postcard_bg,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.iImg = (ImageView) convertView.findViewById(R.id.iImg);
			mHolder.tName = (TextView) convertView.findViewById(R.id.tName);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because recycled views are reused for other positions; the click
		// handler reads it back from the tag.
		mHolder.pos = position;

		mHolder.tName.setText(mPostCardBgs.get(position).mName);

		PhotoApplication.mImageLoader.displayImage(Utils.genUrl(
				mPostCardBgs.get(position).mImageurl, false), mHolder.iImg);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When hasLogin returns false the tap does nothing here.
				if (Utils.hasLogin((Activity) mContext)) {
					ViewHolder holder = (ViewHolder) v.getTag();
					Intent intent = new Intent(mContext,
							PostCardDetailActivity.class);
					PostCardDao mPostCardDao = new PostCardDao(mContext);
					PostCard mPostCard = new PostCard();
					// Inserts a category-9999 row when none exists, otherwise updates the URL of
					// the first queried row; either way the stored choice is written before the
					// next screen starts.
					if (!mPostCardDao.exist(9999)) {
						mPostCard.setCategory(9999);
						mPostCard.setImgurl(mPostCardBgs.get(holder.pos).mImageurl);
						mPostCardDao.init(mPostCard);
					} else {
						mPostCard = mPostCardDao.query(9999).get(0);
						mPostCard.setImgurl(mPostCardBgs.get(holder.pos).mImageurl);
						mPostCardDao.update(mPostCard);
					}
					
					// The intent carries no extras; the choice reaches the database only through
					// the write above.
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iImg;
		TextView tName;
		int pos;
	}

	/**
	 * Clears the list and copies each element of the argument in, then notifyDataSetChanged makes
	 * the list rebind its rows.
	 */
	public void updatePostCardBg(List<PostCardBg> mPostCardBgs) {
		this.mPostCardBgs.clear();
		for (PostCardBg albumsBg : mPostCardBgs) {
			this.mPostCardBgs.add(albumsBg);
		}
		notifyDataSetChanged();
	}

}
