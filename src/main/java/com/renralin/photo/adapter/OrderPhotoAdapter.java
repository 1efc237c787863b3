/*
 * Lists orders, each as a row with up to three thumbnails from its photo items, a fourth image
 * that appears only when there are more than three items, the item count, the description and the
 * code. The adapter keeps the list it was given and reads it on every getView. Thumbnails load
 * through the shared ImageLoader instance, and rows are reused through a static ViewHolder stored
 * in the view tag.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.OrderInfo;
import com.renralin.photo.data.OrderInfoPhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderPhotoAdapter extends BaseAdapter {
	
	List<OrderInfo> orders;
	Context mContext;
	private final LayoutInflater mInflater;

	/**
	 * Keeps the given list reference; getCount calls size() on it, so the list must not be null.
	 */
	public OrderPhotoAdapter(Context context, List<OrderInfo> orders) {
		mContext = context;
		this.orders = orders;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {

		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getInstance returns the library-wide loader, which must be initialised before displayImage
	 * runs.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderphoto, null);
			holder = new ViewHolder();
            
            holder.llnewitem = (LinearLayout) convertView
                    .findViewById(R.id.llnewitem);
            holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView)convertView.findViewById(R.id.img4);
			holder.tvimgcount = (TextView)convertView.findViewById(R.id.tvimgcount);
            holder.tId = (TextView) convertView.findViewById(R.id.tId);
            
            holder.tDesc = (TextView) convertView.findViewById(R.id.tDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderInfo info = orders.get(position);
		holder.items = info.items;
		
		// Each of the first three slots appears only when the list is long enough. With 2 items,
		// img1 and img2 show and img3 and img4 are hidden. The hide branches keep recycled rows
		// from showing stale thumbnails.
		int itemscount = info.items.size();
		if (itemscount > 0) {
			holder.img1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.items.get(0).thumbnail, holder.img1);
		} else {
			holder.img1.setVisibility(View.GONE);
		}
		if (itemscount > 1) {
			holder.img2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.items.get(1).thumbnail, holder.img2);
		} else {
			holder.img2.setVisibility(View.GONE);
		}
		if (itemscount > 2) {
			holder.img3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.items.get(2).thumbnail, holder.img3);
		} else {
			holder.img3.setVisibility(View.GONE);
		}

		// img4 gets no image here; only its visibility changes, and it shows when there are more
		// than three items.
		if(itemscount>3){
			  holder.img4.setVisibility(View.VISIBLE);
		}else{
			 holder.img4.setVisibility(View.GONE);
		}
		// The count is the full number of items, even when only three thumbnails can be shown.
		holder.tvimgcount.setText(""+itemscount);
		holder.tDesc.setText(""+info.desc);
		holder.tId.setText(""+info.code);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout llnewitem;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		TextView tvimgcount;
		TextView tId;
		TextView tDesc;
		List<OrderInfoPhotoItem> items;
	}

}
