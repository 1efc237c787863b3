/*
 * Lists the people a given user follows, each row with an avatar, a nickname and an unfollow
 * button. Tapping the avatar opens UserDetailActivity for that person. The button is shown only on
 * the signed-in user's own list; it sends an unfollow request, and on success it asks a new
 * FocusManager for the list again, handing it this adapter. Each row's handlers capture the
 * PersonInfo bound at that moment.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusAdapter extends BaseAdapter{

	
	private final Activity mActivity;
	private LayoutInflater mInflater;
	private List<PersonInfo> mFocuses;
	/**
	 * Owner of the displayed list. It is compared with PhotoApplication.myId to decide whether
	 * unfollow is offered.
	 */
	private final int mPersonId;//目标用户id
	public FocusAdapter(Activity activity, int personId){
		mActivity = activity;
		mPersonId = personId;
		mFocuses = new ArrayList<PersonInfo>();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Both click listeners are set again on every bind, so a recycled row takes the handlers of
	 * the person it now shows.
	 */
	private View updateItemView(View itemView, final PersonInfo personInfo){
		//设置头像
		CircleImageView imageAvatar = (CircleImageView) itemView.findViewById(R.id.id_owner_avatar);
		String thumbUrl = personInfo.getmThumbSmall();
		//显示头像图片
		PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvatar);
		imageAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, UserDetailActivity.class);
				intent.putExtra("id", personInfo.mId);
				mActivity.startActivity(intent);
			}
		});
		
		//设置名字
		TextView name = (TextView) itemView.findViewById(R.id.id_owner_name);
		name.setText(personInfo.mNickName);
		Button btnUnfocus = (Button)itemView.findViewById(R.id.id_attention);
		// Unfollow is offered only when the list being viewed is the signed-in user's own.
		if(PhotoApplication.myId != mPersonId)
			btnUnfocus.setVisibility(View.GONE);
		btnUnfocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRequestParams params = new MyRequestParams();
				params.put("id", personInfo.mId);
				params.put("sessionKey", PhotoApplication.sessionKey);
				// The request carries the target's id and the session key. The response arrives
				// later and acts on the captured personInfo, not on whatever the row shows by
				// then.
				AsyncUtil.getInstance().get("customer/unfocus", params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							// A zero resultCode means the server accepted the unfollow. The follow
							// list is then fetched afresh, with this adapter passed in to receive
							// it.
							if(resultCode == 0){
								FocusManager focusManager = new FocusManager(mPersonId);
								focusManager.getFocusList(FocusAdapter.this, true);
							}
							// The broadcast with the userId and the toast showing the server's
							// result text go out whatever the resultCode was.
							Intent i = new Intent("com.renralin.photo.notifyNotTask");
							i.putExtra("userId", personInfo.mId);
							mActivity.sendBroadcast(i);
							Toast.makeText(mActivity, result, 1).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}
				});
			}
		});
		
		return itemView;
	}

	public void update(List<PersonInfo> persons){
		mFocuses.clear();
		for(int i = 0; i < persons.size(); ++i){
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
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_focus, null);
		}
		updateItemView(convertView, mFocuses.get(position));
		
		return convertView;
	}
	
}
