/*
 * Adapter for the photo grid. It shares the activity's path list by reference, so the activity
 * edits that list and then calls notifyDataSetChanged. Each cell's image carries its position,
 * itself and its checkbox as keyed tags, with the adapter as click listener. In single mode a
 * click passes the position to PhotoWallActivity.selectPhoto; otherwise it toggles selectionMap
 * and updates the tint and checkbox at once. getView reapplies that state on reused cells and asks
 * SDCardImageLoader to load the image.
 */
package com.renralin.photo.base.photo;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renralin.photo.R;

import java.util.ArrayList;

/**
 * @ClassName: PhotoWallAdapter
 * @Description: 照片墙GridView的Adapter
 */
public class PhotoWallAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * 加载SD卡图片
	 */
	private SDCardImageLoader loader;
	private Context context;
	private ArrayList<String> imagePathList = null;

	/**
	 * 用来保存图片选中状态的Map
	 */
	private SparseBooleanArray selectionMap;

	private boolean single;

	/**
	 * PhotoWallAdapter的构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param imagePathList
	 *            图片路径列表，用于给GridView中的每一个图片指定路径。
	 * @param single
	 *            是否单选
	 */
	public PhotoWallAdapter(Context context, ArrayList<String> imagePathList, boolean single) {
		super();
		this.context = context;
		this.imagePathList = imagePathList;
		this.single = single;
		// Reads the screen size from ScreenUtils, which PhotoWallActivity initializes before it
		// creates this adapter.
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
		selectionMap = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return imagePathList == null ? 0 : imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String filePath = (String) getItem(position);
		ViewHolder holder;
		// The grid reuses cells, so child lookups are done once and kept in the holder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			holder = new ViewHolder();
			holder.iPhoto = (ImageView) convertView.findViewById(R.id.iPhoto);
			holder.cSelect = (CheckBox) convertView.findViewById(R.id.cSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are rewritten on every bind because a reused cell moves to a new position; the
		// click handler reads them instead of capturing the position.
		holder.iPhoto.setTag(R.id.tag1, position);
		holder.iPhoto.setTag(R.id.tag2, holder.iPhoto);
		holder.iPhoto.setTag(R.id.tag3, holder.cSelect);
		holder.iPhoto.setOnClickListener(this);
		if (single) {
			holder.cSelect.setVisibility(View.GONE);
		} else {
			// Both branches reset the tint and checkbox, because a reused cell may still show
			// another position's state.
			if (selectionMap.get(position)) {
				holder.iPhoto.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
				holder.cSelect.setVisibility(View.VISIBLE);
			} else {
				holder.iPhoto.setColorFilter(null);
				holder.cSelect.setVisibility(View.GONE);
			}
		}
		holder.iPhoto.setTag(filePath);
		loader.loadImage(4, filePath, holder.iPhoto);
		return convertView;
	}

	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}

	public void clearSelectionMap() {
		this.selectionMap.clear();
	}

	private class ViewHolder {
		ImageView iPhoto;
		CheckBox cSelect;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iPhoto) {
			if (single) {
				// In single mode the context must be a PhotoWallActivity for this cast to succeed.
				PhotoWallActivity pw = (PhotoWallActivity) context;
				int position = (Integer) v.getTag(R.id.tag1);
				pw.selectPhoto(position);
			} else {
				Integer position = (Integer) v.getTag(R.id.tag1);
				ImageView image = (ImageView) v.getTag(R.id.tag2);
				View select = (View) v.getTag(R.id.tag3);
				boolean selected = false;
				// SparseBooleanArray.get returns false for absent keys, so the first click selects
				// a position; deselecting stores false rather than removing the key.
				if (!selectionMap.get(position)) {
					selected = true;
				}

				selectionMap.put(position, selected);
				if (selected) {
					image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
					select.setVisibility(View.VISIBLE);
				} else {
					image.setColorFilter(null);
					select.setVisibility(View.GONE);
				}
			}
		}

	}
}
