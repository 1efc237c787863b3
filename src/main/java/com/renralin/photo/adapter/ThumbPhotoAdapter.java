/*
 * Shows a grid of square thumbnails, each a plain ImageView built in code. Each image is loaded by
 * the Universal Image Loader singleton from the URL that Utils.genUrl builds from the stored path
 * and the mIsLocal flag. mClickTemp holds the highlighted position: that cell gets a light_blue
 * background and the others get back_ground. setSelection only changes that field, so the caller
 * must refresh the grid for the highlight to move.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThumbPhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mUrls;

	private boolean mIsLocal = false;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * -1 highlights nothing; -2 highlights nothing and also drops the padding, so cells show no
	 * colored frame.
	 */
	private int mClickTemp = -1;
	private int itemSizeDp ;

	public ThumbPhotoAdapter(Context c, List<String> urls, boolean isLocal,int clickTemp,int dp) {
		mContext = c;
		mUrls = urls;
		mIsLocal = isLocal;
		mClickTemp =clickTemp;
		itemSizeDp =dp;

	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create a new ImageView for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			imageView = new ImageView(mContext);

		} else {
			// Recycled views are reused as they are, and every attribute below is reset on each
			// call.
			imageView = (ImageView) convertView;
		}

		if(mClickTemp != -1 && position == mClickTemp){
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		} else {
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.back_ground));
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With itemSizeDp 80 at density 2.0, itemWidth is 160 px, so the cell is 170 by 170 px.
		int itemWidth = (int) (itemSizeDp * PhotoApplication.density);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth + 10,itemWidth + 10));
		// The 10 px padding on each side leaves the background visible as a frame. In the 170 px
		// example the image fills the inner 150 by 150 px under FIT_XY.
		if (mClickTemp != -2) {
			imageView.setPadding(10, 10, 10, 10);
		}

		String url = Utils.genUrl(mUrls.get(position), mIsLocal);
		mImageLoader.displayImage(url, imageView);
		return imageView;
	}

	 /**
	  * No redraw is requested here, so the new highlight appears only after the caller notifies
	  * the adapter.
	  */
	 public void setSelection(int position) {
		 mClickTemp = position;
	 }
}
