/*
 * Backs an expandable list of phone models: groups are the ShellListInfo entries, children are
 * each entry's types list. A group row shows only the brand logo, loaded from the address
 * Utils.genRemoteUrl builds from logo; a child row shows the model name. Ids are plain positions
 * and hasStableIds is false, so the list does not rely on them across data changes. The list
 * starts empty, so the view can be shown before setDatas arrives.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.ShellListInfo;
import com.renralin.photo.data.ShellType;
import com.renralin.photo.ui.PhoneShellDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机型号: one group per brand, shown by its logo, with the brand's models under it. Tapping a
 * model opens PhoneShellDetailActivity with the model under "data".
 */
public class PhoneShellListAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<ShellListInfo> mDatas = new ArrayList<ShellListInfo>();

	public PhoneShellListAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void setDatas(List<ShellListInfo> datas) {
		// The list must not be null afterwards, since getGroupCount and the other lookups call it
		// directly.
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ShellType> types = mDatas.get(groupPosition).types;
		// A brand whose types is null counts as having no models, so it expands to nothing;
		// getChild and getChildView index types without that check.
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDatas.get(groupPosition).types.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat between groups, as they are positions within the group only.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the layout's size parameters apply
			// while the list adds the row itself.
			convertView = mInflater.inflate(R.layout.phoneshell_list_group, parent, false);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.img_list_item);
		// Loaded on every bind, so a recycled group row gets its own brand's logo.
		PhotoApplication.mImageLoader.displayImage(Utils.genRemoteUrl(mDatas.get(groupPosition).logo), logo);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.phoneshell_list_child, parent, false);
		}
		// Read inside the bind and made final, so the listener below captures the model of this
		// row.
		final ShellType type = mDatas.get(groupPosition).types.get(childPosition);
		TextView name = (TextView) convertView.findViewById(R.id.text_list_item);
		name.setText(type.type);
		// Set on every bind, so a recycled row opens the model it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PhoneShellDetailActivity.class);
				// The model itself travels as the extra, which compiles only because ShellType is
				// Serializable or Parcelable.
				intent.putExtra("data", type);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
