/*
 * Shows delivery trace entries as a vertical timeline. Each row's TimeLine view gets a draw type
 * computed from the row's position, and the first row's time and station text are tinted light
 * blue while the rest use c2. The caller's list is held by reference, not copied.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.Trace;
import com.renralin.photo.ui.TimeLine;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
	Context mContext;
	List<Trace> mTraces;
	private LayoutInflater mInflater;

	public DeliveryAdapter(Context context, List<Trace> traces) {
		mContext = context;
		mTraces = traces;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTraces.size();
	}

	@Override
	public Object getItem(int position) {
		return mTraces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {		
			convertView = mInflater.inflate(R.layout.item_delivery, null);
		}
		// 1 = first entry, 2 = last entry, 0 = in between
		int type;
		// The first-row test runs before the last-row test, so a single-entry list gets type 1 and
		// never type 2; three entries give 1, 0, 2.
		if (position == 0) {
			type = 1;
		} else if (position == mTraces.size() - 1) {
			type = 2;
		} else {
			type = 0;
		}
		makeItemView(convertView, mTraces.get(position), type);
		return convertView;
	}

	private void makeItemView(View listItem, Trace item, int type) {
		// Views are looked up on every bind because no holder is cached on the row.
		TimeLine timeLine = (TimeLine) listItem.findViewById(R.id.id_time_line);
		timeLine.setDrawType(type);

		TextView tAcceptTime = (TextView) listItem
				.findViewById(R.id.tAcceptTime);
		TextView tAcceptStation = (TextView) listItem
				.findViewById(R.id.tAcceptStation);
		// Only the first entry is highlighted; the else branch resets the colour a recycled first
		// row may still carry.
		if (type == 1) {
			tAcceptTime.setTextColor(mContext.getResources().getColor(
					R.color.light_blue));
			tAcceptStation.setTextColor(mContext.getResources().getColor(
					R.color.light_blue));
		} else {
			tAcceptTime.setTextColor(mContext.getResources().getColor(
					R.color.c2));
			tAcceptStation.setTextColor(mContext.getResources().getColor(
					R.color.c2));
		}
		tAcceptTime.setText(item.AcceptTime);
		tAcceptStation.setText(item.AcceptStation);
	}
}
