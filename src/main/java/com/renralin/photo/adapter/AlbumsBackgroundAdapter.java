/*
 * Backs a list of album backgrounds in which each row shows a thumbnail and a name. Tapping a
 * row's layout loads the full image through the shared image loader and hands the bitmap to the
 * owning activity through changeSuccess. Data arrives only through updateAlbumbg, which copies the
 * entries into the adapter's own list and refreshes the view, and getView reads that list by
 * position.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.AlbumsBgs;
import com.renralin.photo.ui.AlbumsBackgroundActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumsBackgroundAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter: updateAlbumbg copies entries into it rather than keeping the caller's
	 * list, so later changes to the caller's list do not show until the next update.
	 */
	private List<AlbumsBgs> mAlbumsBgs;
	/**
	 * Kept only to receive the bitmap once a tapped background has finished loading.
	 */
	private AlbumsBackgroundActivity mActivity;

	public AlbumsBackgroundAdapter(AlbumsBackgroundActivity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAlbumsBgs = new ArrayList<AlbumsBgs>();
	}

	@Override
	public int getCount() {
		return mAlbumsBgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumsBgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.albums_background_items,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.iBg = (ImageView) convertView.findViewById(R.id.iBg);
			mHolder.iName = (TextView) convertView.findViewById(R.id.iName);
			mHolder.lLay = (LinearLayout) convertView.findViewById(R.id.lLay);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		AlbumsBgs mAlbumsBg = mAlbumsBgs.get(position);
		// The position is stored on the holder because a recycled row is bound to a new position
		// each time, and the click handler reads it back from there.
		mHolder.pos = position;
		// The click handler calls Utils.genUrl with the same false argument, so the thumbnail and
		// the loaded image use the same URI.
		String uri = Utils.genUrl(mAlbumsBg.mImageurl, false);
		PhotoApplication.mImageLoader.displayImage(uri, mHolder.iBg);
		mHolder.iName.setText(mAlbumsBg.mName);
		// The holder is tagged on the layout so that onClick, which receives that layout as v, can
		// reach the current position.
		mHolder.lLay.setTag(mHolder);
		mHolder.lLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ViewHolder mHolder = (ViewHolder)v.getTag();
				String uri = Utils.genUrl(mAlbumsBgs.get(mHolder.pos).mImageurl, false);
				// loadImage decodes without binding to a view. Only completion is acted on, so a
				// failed or cancelled load leaves the current background unchanged.
				PhotoApplication.mImageLoader.loadImage(uri, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mActivity.changeSuccess(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {						
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iBg;
		TextView iName;
		LinearLayout lLay;
		int pos;
	}

	public void updateAlbumbg(List<AlbumsBgs> mAlbumsBgs) {
		// Clearing first means an empty argument leaves the adapter empty. The parameter shadows
		// the field, which is why the field is reached through this.
		this.mAlbumsBgs.clear();
		for (AlbumsBgs albumsBgs : mAlbumsBgs) {
			this.mAlbumsBgs.add(albumsBgs);
		}
		this.notifyDataSetChanged();
	}
}
