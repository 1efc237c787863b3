/*
 * Shows a calendar's pages as thumbnail items and lets the user pick one. Each item is labelled by
 * its type and shows its decoded mini image file when that file exists. Clicking an item asks
 * CalendarActivity to change to that page, then marks as selected only the items with the same id.
 * Two separate marks exist: selectIndex sets an item view's selected state by position, while each
 * Calendar's own flag sets the image's selected state.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.ui.CalendarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * -1 matches no position, so no item view is marked selected until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	private List<Calendar> items;
	private CalendarActivity context;
	Bitmap iconBitmap;

	public CalendarAdapter(Context c) {
		// The context must be a CalendarActivity, or the cast throws ClassCastException.
		this.context = (CalendarActivity) c;
		this.items = new ArrayList<Calendar>();
	}

	public void setItems(List<Calendar> items) {
		this.items = items;
		// The first entry starts out selected, so the list must hold at least one entry or get(0)
		// throws.
		items.get(0).setSelected(true);
	}

	@Override
	public int getCount() {
		return items.size();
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

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.album_item, null);

			holder.iImage = (ImageView) convertView.findViewById(R.id.iImage);
			holder.tName = (TextView) convertView.findViewById(R.id.tName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Calendar album = items.get(position);
		holder.album = album;

		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		// Types 1 and 3 get fixed labels, and any other type is labelled with its list position;
		// for example, with a cover at position 0, the item at position 1 shows page 1.
		if (album.getType() == 1) {
			holder.tName.setText("封面");
		} else if (album.getType() == 3) {
			holder.tName.setText("封底");
		} else
			holder.tName.setText("第" + position + "页");
		if (album.isSelected()) {
			holder.iImage.setSelected(true);
		} else {
			holder.iImage.setSelected(false);
		}
		// The file is decoded from disk on every bind. A missing file shows a transparent image
		// rather than a bitmap left over from a recycled view.
		File f = new File(album.getMiniImageFileName());
		if (f.exists()) {
			Bitmap bm = BitmapFactory
					.decodeFile(album.getMiniImageFileName());
			holder.iImage.setImageBitmap(bm);
		} else {
			holder.iImage.setImageResource(R.drawable.transparent);
		}
		// The adapter itself handles the click and finds the item through the holder tag set on
		// the view.
		convertView.setOnClickListener(this);
		return convertView;
	}

	private void select(Calendar album) {

		// Matches by id, so every item that shares the clicked id is selected and all the others
		// are cleared.
		for (Calendar item : this.items) {
			if (item.getId() == album.getId()) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		private ImageView iImage;
		private TextView tName;
		private Calendar album;
	}

	private Bitmap getPropThumnail(int id) {
		return null;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	@Override
	public void onClick(View view) {
		ViewHolder vh = (ViewHolder) view.getTag();
		Calendar calendar = vh.album;
		// The activity is told about the page first, and then the selection is updated and the
		// list redrawn.
		context.changePage(calendar);
		select(calendar);
	}

}
