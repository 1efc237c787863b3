/*
 * Lists people with a round avatar loaded through the shared image loader and a nickname. Tapping
 * a row opens MyActivity when the person's id equals PhotoApplication.myId, and UserDetailActivity
 * with that id otherwise. update copies the given people into the adapter's own list and refreshes
 * the view.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends BaseAdapter {

	private final int mPersonId;
	private List<PersonInfo> mFocuses;
	private final Activity mActivity;
	private LayoutInflater mInflater;

	public FansAdapter(Activity activity, int personId) {
		super();
		mActivity = activity;
		mPersonId = personId;
		mFocuses = new ArrayList<PersonInfo>();
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private View updateItemView(View listItem, final PersonInfo persion) {

		CircleImageView imageAvatar = (CircleImageView) listItem
				.findViewById(R.id.id_owner_avatar);
		String thumbUrl = persion.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvatar);

		// A new listener is attached on every bind, replacing the one from the row's previous
		// person, so a recycled row opens the person it now shows.
		listItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(persion.mId==PhotoApplication.myId){
					Intent intent = new Intent(mActivity, MyActivity.class);
					mActivity.startActivity(intent);					
				}else{
					Intent intent = new Intent(mActivity, UserDetailActivity.class);
					intent.putExtra("id", persion.mId);
					mActivity.startActivity(intent);
				}
			}
		});

		TextView name = (TextView) listItem.findViewById(R.id.id_owner_name);
		name.setText(persion.mNickName);

		Button btnAttention = (Button)listItem.findViewById(R.id.id_attention);
		// Hidden on every bind, so no row in this list shows the attention button.
		btnAttention.setVisibility(View.GONE);

		return listItem;
	}
	
	public void update(List<PersonInfo> persons){
		mFocuses.clear();
		for(int i=0;i<persons.size();i++){
			mFocuses.add(persons.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFocuses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; the person for a position is only reachable through mFocuses.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.item_focus, null);
		}
		updateItemView(convertView, mFocuses.get(position));
		return convertView;
	}
}
