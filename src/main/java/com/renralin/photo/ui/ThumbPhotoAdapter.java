/*
 * Grid adapter of square thumbnail ImageViews, loaded through ImageLoader from URLs that
 * Utils.genUrl builds with the mIsLocal flag. The item at index mClickTemp gets a light blue
 * background, which shows as a frame around the padded image; other items get the normal
 * background. setSelection only stores the index, and the new highlight appears when rows are next
 * bound.
 */
package com.renralin.photo.ui;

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

	/**
	 * 存放图片地址的列表
	 */
	private List<String> mUrls;
	/**
	 * 上下文对象
	 */
	private Context mContext;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private int mClickTemp = -1;// 标识选择的Item
	private boolean mIsLocal = false;

	public ThumbPhotoAdapter(Context c, List<String> urls, boolean isLocal,
			int clickTemp) {
		mContext = c;
		// The list is held by reference, so getCount follows the caller's later changes to it.
		mUrls = urls;
		mIsLocal = isLocal;
		mClickTemp = clickTemp;
	}

	/**
	 * 获取item的数量
	 */
	public int getCount() {

		return mUrls.size();
	}

	/**
	 * 获取item的内容
	 */
	public Object getItem(int position) {

		return position;
	}

	/**
	 * 获取item的id
	 */
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 设置item的显示内容
	 */
	public View getView(int position, View v, ViewGroup parent) {
		ImageView mImageView;
		if (v == null) {
			mImageView = new ImageView(mContext);
		} else {
			mImageView = (ImageView) v;
		}

		// -1 marks no selection. Any other index that matches the position gets the highlight
		// color.
		if (mClickTemp != -1 && position == mClickTemp) {
			mImageView.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		}else{
			mImageView.setBackgroundColor(mContext.getResources().getColor(R.color.back_ground));
		}

		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Width is 55 dp turned into pixels. With density 2.0 it is 110 px, so the view is 120×120
		// px. The 10 px padding on each side leaves a 100 px image framed by the background color.
		int width = (int)(PhotoApplication.density * 55); // thumb width
		mImageView.setLayoutParams(new AbsListView.LayoutParams(width + 10, width + 10));

		mImageView.setPadding(10, 10, 10, 10);
		String url = Utils.genUrl(mUrls.get(position), mIsLocal);
		// 给ImageView设置资源

		mImageLoader.displayImage(url, mImageView);
		// 返回此视图
		return mImageView;
	}
	
	/**
	 * Does not refresh the grid itself; the caller must rebind the rows for the change to appear.
	 */
	public void setSelection(int position){
		this.mClickTemp = position;
	}
}
