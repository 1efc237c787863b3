/*
 * Shows the photos of one order as a grid of thumbnails and returns the one the user taps.
 * onCreate reads the item list from the "data" extra into items, which the adapter uses for its
 * cell count and thumbnails. A tap on a thumbnail goes through the adapter's click handler to
 * pick, which puts that item's imageurl into the result and finishes. The back button finishes
 * without setting a result.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.OrderInfoPhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The photos of one order ("data", its items). Picking one returns RESULT_OK with its "imageurl".
 */
public class OrderPhotoViewActivity extends Activity {
	private List<OrderInfoPhotoItem> items;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		// Null when the extra is missing; getCount then reports zero cells instead of failing.
		items = (List<OrderInfoPhotoItem>) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.title)).setText("订单照片");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.photo_wall_grid);
		grid.setAdapter(new ItemAdapter(this));
	}

	private void pick(int position) {
		Intent intent = new Intent();
		// position comes from the tag set in getView, so it indexes the same list the grid was
		// built from.
		intent.putExtra("imageurl", items.get(position).imageurl);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** One thumbnail a cell, in the photo wall's cell layout. */
	class ItemAdapter extends BaseAdapter implements View.OnClickListener {
		private LayoutInflater inflater;

		ItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_wall_item, parent, false);
				// Only freshly inflated cells hide the selection mark; recycled cells come from
				// this adapter and are already hidden.
				convertView.findViewById(R.id.cSelect).setVisibility(View.GONE);
			}
			ImageView iPhoto = (ImageView) convertView.findViewById(R.id.iPhoto);
			ImageLoader.getInstance().displayImage(items.get(position).thumbnail, iPhoto);
			// The picture takes the tap, as in the photo wall.
			iPhoto.setTag(R.id.tag1, position);
			iPhoto.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			pick((Integer) v.getTag(R.id.tag1));
		}
	}
}
