/*
 * Builds one clickable TextView per Tag when update is called, and getView hands out those same
 * prebuilt views. Clicking a view toggles its tag id in mSelectedTags and switches its background
 * and text color between the normal and pressed look. Adding a ninth id is refused with a toast.
 * clear empties the selection and restores the normal look on every held view. getSelectedTags
 * returns the live list, so callers see every later toggle.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.R;
import com.renralin.photo.data.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagTextAdapter extends BaseAdapter{

	private final Activity mActivity;
	private List<Integer> mSelectedTags = new ArrayList<Integer>();
	/**
	 * Starts empty, so getCount is 0 until the first update call.
	 */
	private View[] itemViews = new View[0];
	
	public TagTextAdapter(Activity curActivity){
		mActivity = curActivity;
	}
	
	public List<Integer> getSelectedTags(){
		return mSelectedTags;
	}
	@Override
	public int getCount() {
		return itemViews.length;
	}

	@Override
	public Object getItem(int position) {
		return itemViews[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Returns the view built for this position whether or not convertView is set, so each
			// row keeps its own colors and click listener.
			return itemViews[position];
		} else {
			return itemViews[position];
		}
	}

	private View makeItemView(Tag tag){
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final TextView itemView = (TextView) inflater.inflate(R.layout.item_tag_text, null);
		itemView.setText(tag.mName);
		// The listener reads this id back from the view to decide whether to add or remove it.
		itemView.setTag(tag.mId);
		itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Integer tagId = (Integer)v.getTag();
				if(mSelectedTags.contains(tagId)){
					((TextView)v).setBackgroundResource(R.color.type_select_normal);
					((TextView)v).setTextColor(mActivity.getResources().getColor(R.color.c2));
					// tagId is an Integer, so remove(Object) removes that value and not an index:
					// tag id 5 removes the entry 5, not the element at index 5.
					mSelectedTags.remove(tagId);
				} else {
					// With eight ids already selected, a further click only shows the toast and
					// leaves the list and the colors unchanged.
					if(mSelectedTags.size() >= 8){
						String info = mActivity.getString(R.string.max_tags_alarm);
						Toast.makeText(mActivity, info,Toast.LENGTH_LONG).show();
					}else{
					((TextView)v).setBackgroundResource(R.color.type_select_press);
					((TextView)v).setTextColor(mActivity.getResources().getColor(R.color.white));
					mSelectedTags.add(tagId);
					}
				}
			}
		});
		return itemView;
	}
	
	public void update(ArrayList<Tag> tags){
		// Each call builds fresh views in the normal look and drops the old ones; the
		// mSelectedTags list is kept as it is.
		itemViews = new View[tags.size()];
		for(int i = 0; i < itemViews.length; i++){
			itemViews[i] = makeItemView(tags.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void clear(){
		if(mSelectedTags != null){
			mSelectedTags.clear();
		}
		if(itemViews != null){
			for(int i = 0; i < itemViews.length; i++){
				((TextView)itemViews[i]).setBackgroundResource(R.color.type_select_normal);
				((TextView)itemViews[i]).setTextColor(mActivity.getResources().getColor(R.color.c2));
			}
		}
	}
}
