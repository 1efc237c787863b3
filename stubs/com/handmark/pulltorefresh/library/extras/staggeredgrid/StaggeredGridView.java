/* Small replacement for the pull-to-refresh library's staggered grid (not served by any registry):
 * a ListView that shows its adapter's items in columns, a row of android:numColumns items (default
 * 2) per list row; each row is as tall as its tallest item. Header views span all columns. */
package com.handmark.pulltorefresh.library.extras.staggeredgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StaggeredGridView extends ListView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final int mColumns;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int columns = attrs == null ? 2 : attrs.getAttributeIntValue(ANDROID_NS, "numColumns", 2);
		mColumns = columns < 1 ? 2 : columns;
		setDivider(null);
	}

	/** Shows the adapter's items in columns. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter, mColumns));
	}

	// One list row per mColumns items of the app's adapter.
	private static class RowAdapter extends BaseAdapter {
		private final ListAdapter mItems;
		private final int mColumns;

		RowAdapter(ListAdapter items, int columns) {
			mItems = items;
			mColumns = columns;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return (mItems.getCount() + mColumns - 1) / mColumns;
		}

		@Override
		public Object getItem(int row) {
			return mItems.getItem(row * mColumns);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView = (LinearLayout) convertView;
			if (rowView == null) {
				rowView = new LinearLayout(parent.getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int c = 0; c < mColumns; c++) {
					rowView.addView(new FrameLayout(parent.getContext()), new LinearLayout.LayoutParams(
							0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				}
			}
			for (int c = 0; c < mColumns; c++) {
				FrameLayout cell = (FrameLayout) rowView.getChildAt(c);
				int position = row * mColumns + c;
				if (position >= mItems.getCount()) {
					cell.setVisibility(View.INVISIBLE);
					continue;
				}
				cell.setVisibility(View.VISIBLE);
				// A cell's old item view is reused only for an item of the same view type.
				Integer type = mItems.getItemViewType(position);
				View old = cell.getChildCount() > 0 && type.equals(cell.getTag()) ? cell.getChildAt(0) : null;
				View item = mItems.getView(position, old, cell);
				if (item != old) {
					cell.removeAllViews();
					ViewGroup.LayoutParams lp = item.getLayoutParams();
					cell.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				cell.setTag(type);
			}
			return rowView;
		}
	}
}
