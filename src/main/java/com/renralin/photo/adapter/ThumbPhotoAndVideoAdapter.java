/*
 * Shows the same square thumbnail grid as ThumbPhotoAdapter, but each cell is inflated from
 * item_photo_and_video, which holds the thumbnail and a video icon. The highlight and sizing rules
 * follow mClickTemp and itemSizeDp as in that adapter. The type string fixed at construction
 * decides whether every cell shows the video icon ("VIDEO") or none does. setSelection only stores
 * the position and does not redraw.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThumbPhotoAndVideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mUrls;
	private LayoutInflater mInflater;

	private boolean mIsLocal = false;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * -1 highlights nothing; -2 also removes the padding around the thumbnail.
	 */
	private int mClickTemp = -1;
	private int itemSizeDp ;
	private String type;

	public ThumbPhotoAndVideoAdapter(Context c, List<String> urls, boolean isLocal,int clickTemp,int dp,String mType) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUrls = urls;
		mIsLocal = isLocal;
		mClickTemp =clickTemp;
		itemSizeDp =dp;
		type = mType;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// if it's not recycled, inflate a new item view
			convertView = mInflater.inflate(R.layout.item_photo_and_video,null);
		}
		// No holder is kept, so both views are looked up on every call, whether the row is new or
		// recycled.
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iImg);
		ImageView iVideo = (ImageView) convertView.findViewById(R.id.iVideo);

		if(mClickTemp != -1 && position == mClickTemp){
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		} else {
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.back_ground));
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With itemSizeDp 80 at density 2.0, this is 160 px, and the image view is set to 170 by
		// 170 px.
		int itemWidth = (int) (itemSizeDp * PhotoApplication.density);
		// RelativeLayout params are used because the ImageView sits inside the inflated item
		// layout rather than directly in the grid.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth + 10,itemWidth + 10));
		if (mClickTemp != -2) {
			imageView.setPadding(10, 10, 10, 10);
		}

		String url = Utils.genUrl(mUrls.get(position), mIsLocal);
		mImageLoader.displayImage(url, imageView);

		// The same type applies to every position, so the icon is shown in all cells or hidden in
		// all.
		if(type.equals("VIDEO")){
			iVideo.setVisibility(View.VISIBLE);
		}
		else{
			iVideo.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setSelection(int position) {
		mClickTemp = position;
	}
}
