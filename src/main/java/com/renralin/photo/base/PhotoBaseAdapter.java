package com.renralin.photo.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base for the paged lists of BaseActivity: holds the rows in listContent; setData
 * replaces them (a refresh), appendData adds the next page. Subclasses give getView.
 */
public abstract class PhotoBaseAdapter extends BaseAdapter {
	protected Activity context;
	protected List<Object> listContent = new ArrayList<Object>();

	public PhotoBaseAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Replaces the rows with a copy of data (null empties the list).
	 */
	public void setData(List data) {
		listContent = new ArrayList<Object>();
		if (data != null) {
			listContent.addAll(data);
		}
	}

	/**
	 * Adds data after the rows already shown.
	 */
	public void appendData(List data) {
		if (data != null) {
			listContent.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return listContent.size();
	}

	@Override
	public Object getItem(int position) {
		return listContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
