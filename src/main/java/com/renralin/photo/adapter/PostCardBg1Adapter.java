/*
 * Shows postcard backgrounds in a picker list and records the one the user taps as the current
 * choice. Rows come in through updatePostCardBg and are bound by position in getView. A row gets a
 * check mark when its image URL equals the URL stored under category 9999. Tapping a row writes
 * that row's URL into the category-9999 PostCard row, inserting the row if there is none, and then
 * finishes the picker activity.
 */
package com.renralin.photo.adapter;

import android.content.Context;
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
import com.renralin.photo.ui.PostCardBgChose;

import java.util.ArrayList;
import java.util.List;

public class PostCardBg1Adapter extends BaseAdapter {

	protected static final String Activity = null;
	/**
	 * Typed as the picker activity so the click handler can call finish() on it.
	 */
	private PostCardBgChose mContext;
	private LayoutInflater mInflater;
	/**
	 * Compared with each item's image URL in getView to place the check mark; it is not reread
	 * after a tap, so the marks reflect the stored choice as of construction.
	 */
	private String backCarduri;
	private List<PostCardBg> mPostCardBgs;

	public PostCardBg1Adapter(PostCardBgChose mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// the currently selected background is stored under category 9999
		PostCardDao mPostCardDao = new PostCardDao(mContext);
		// Category 9999 may have no row yet, in which case no row is marked. The
		// selected URL is read only once, here.
		backCarduri = "";
		if (mPostCardDao.exist(9999)) {
			// Only the first row returned for category 9999 is used.
			PostCard mPostCard = mPostCardDao.query(9999).get(0);
			backCarduri = mPostCard.getImgurl();
		}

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
			convertView = mInflater.inflate(R.layout.adapter_postcard_bg1,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.iImg = (ImageView) convertView.findViewById(R.id.iImg);
			mHolder.iChecked = (ImageView) convertView
					.findViewById(R.id.iChecked);
			mHolder.tName = (TextView) convertView.findViewById(R.id.tName);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Rewritten on every bind because a recycled row view may have shown another position; the
		// click handler reads the position from this holder through the view's tag.
		mHolder.pos = position;
		// A non-matching row is set to GONE explicitly, so a recycled view does not keep a check
		// mark from the row it showed before.
		if (backCarduri.equals(mPostCardBgs.get(position).mImageurl)) {
			mHolder.iChecked.setVisibility(View.VISIBLE);
		} else {
			mHolder.iChecked.setVisibility(View.GONE);
		}

		mHolder.tName.setText(mPostCardBgs.get(position).mName);

		PhotoApplication.mImageLoader.displayImage(Utils.genUrl(
				mPostCardBgs.get(position).mImageurl, false), mHolder.iImg);

		// A fresh listener is attached on each bind; it resolves the item from holder.pos, not
		// from the getView parameter.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				PostCardDao mPostCardDao = new PostCardDao(mContext);
				PostCard mPostCard = new PostCard();
				// Insert-or-update: with no category-9999 row, a new PostCard is created with that
				// category and the URL; otherwise the first existing row gets the new URL and is
				// updated.
				if (!mPostCardDao.exist(9999)) {
					mPostCard.setCategory(9999);
					mPostCard.setImgurl(mPostCardBgs.get(holder.pos).mImageurl);
					mPostCardDao.init(mPostCard);
				} else {
					mPostCard = mPostCardDao.query(9999).get(0);
					mPostCard.setImgurl(mPostCardBgs.get(holder.pos).mImageurl);
					mPostCardDao.update(mPostCard);
				}

				mContext.finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iImg;
		ImageView iChecked;
		TextView tName;
		int pos;
	}

	/**
	 * Replaces the contents: it clears the adapter's list and copies each element in, so an empty
	 * argument leaves no rows, and notifyDataSetChanged makes the list rebind its views.
	 */
	public void updatePostCardBg(List<PostCardBg> mPostCardBgs) {
		this.mPostCardBgs.clear();
		for (PostCardBg albumsBg : mPostCardBgs) {
			this.mPostCardBgs.add(albumsBg);
		}
		notifyDataSetChanged();
	}

}
