/*
 * Backs a list of the people followed by the profile whose id is mPersonId. update copies a list
 * in and refreshes the view, and getView reuses or inflates an item_focus row and hands it to
 * updateItemView. updateItemView binds the avatar and nickname, wires a row tap, and wires an
 * unfollow button. A row tap opens MyActivity for the signed-in user (PhotoApplication.myId) and
 * UserDetailActivity for anyone else. Unfollowing sends a customer/unfocus request; when
 * resultCode is 0 a FocusManager reloads the list into this adapter, and a broadcast and a toast
 * follow.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusAdapter extends BaseAdapter {
	
	private List<PersonInfo> mFocuses;
    private LayoutInflater mInflater;
    private final Activity mActivity;
    /**
     * Owner of the list being shown; compared with PhotoApplication.myId to decide whether rows
     * keep their unfollow button.
     */
    private final int mPersonId;
    
    public FocusAdapter(Activity context,int personId) {
		mActivity = context;
		mPersonId = personId;
		mFocuses = new ArrayList<PersonInfo>();
		mInflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}
    
    /**
     * Sets both click listeners on every call, so a recycled row never keeps the listeners of the
     * person it showed before; the final personInfo is captured by each listener.
     */
    private View updateItemView(View itemView, final PersonInfo personInfo) {
    	CircleImageView imageAvatar = (CircleImageView)itemView.findViewById(R.id.id_owner_avatar);
    	String thumbUrl = personInfo.getmThumbSmall();
    	PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvatar);
    	
    	itemView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(personInfo.mId==PhotoApplication.myId) {//是自己时，跳转到 我的个人信息界面
					Intent intent = new Intent(mActivity,MyActivity.class);
					mActivity.startActivity(intent);
				} else {//跳转到具体的某一用户界面
					Intent intent = new Intent(mActivity, UserDetailActivity.class);
					intent.putExtra("id", personInfo.mId);
	    			mActivity.startActivity(intent);
				}
			}
    	});
    	TextView name = (TextView)itemView.findViewById(R.id.id_owner_name);
    	name.setText(personInfo.mNickName);
    	
    	
    	Button btnUnfocus = (Button) itemView.findViewById(R.id.id_attention);
    	// Only ever hides the button and never shows it again, but mPersonId is fixed for the
    	// adapter, so every row gets the same outcome and recycled rows cannot mix states.
    	if(PhotoApplication.myId != mPersonId) {//不是自己的关注列表
    		btnUnfocus.setVisibility(View.GONE);
    	}
    	btnUnfocus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyRequestParams params = new MyRequestParams();
		        params.put("id", personInfo.mId);
		        params.put("sessionKey", PhotoApplication.sessionKey);
				// Sends the followed person's id together with the current session key as query
				// parameters.
				AsyncUtil.getInstance().get("customer/unfocus", params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {	
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if(resultCode == 0) {//取消关注成功 重新加载列表
								
								// Reloads through a new FocusManager for the same list owner,
								// passing this adapter so the fresh list arrives through update.
								FocusManager focusManager = new FocusManager(mPersonId);
								focusManager.getFocusList(FocusAdapter.this,true);
							}
							// Runs whatever resultCode is, so the user id is broadcast and the
							// server's result text is toasted after failures too.
							Intent i = new Intent("com.renralin.photo.notifyNotTask");
							i.putExtra("userId", personInfo.mId);
							mActivity.sendBroadcast(i);
							
							
							Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
    	
    	
    	return itemView;
    }
    
    /**
     * Copies the element references into mFocuses, so later structural changes to the caller's
     * list do not reach the adapter until update is called again.
     */
    public void update(List<PersonInfo> persons) {
    	mFocuses.clear();
    	for(int i=0; i<persons.size(); i++) {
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
    	// Always returns null; rows are reachable only through mFocuses inside this adapter.
    	return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null)  
    		convertView = mInflater.inflate(R.layout.item_focus,null);
    	
    	PersonInfo person = mFocuses.get(position);

    	updateItemView(convertView, person);
        return convertView;
    }
}
