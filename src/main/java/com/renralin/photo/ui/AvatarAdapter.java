/*
 * Shows the avatars of people who praised a post, as round images in an AbsListView.
 * updatePraiseAvatars empties the list, requests the praising users from the server, rebuilds the
 * list from the response and notifies the view. update(List) instead replaces the list with the
 * caller's list.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarAdapter extends BaseAdapter {

	private static final String TAG = "AvatarAdapter";
	private Context mContext;
	private Post post;
	private List<PersonInfo> mPraisePersons;
	/**
	 * Width and height of each avatar: 36 dp converted to pixels, so a density of 2 gives 72 px.
	 */
	private int itemWidth;

	/**
	 * Keeps the caller's list itself and does not notify, so the caller must refresh the view.
	 */
	public void update(List<PersonInfo> person) {
		mPraisePersons = person;
	}
	public void updatePraiseAvatars(int postId) {
		// Cleared before the request, and the view is told at once. Up to 8
		// people are fetched.
		mPraisePersons.clear();
		notifyDataSetChanged();
		Log.d(TAG, "updatePraiseAvatars called");
		
		MyRequestParams params = new MyRequestParams();
		params.put("id", postId);
		params.put("limit", 8);
		
		// Only the post id and the limit are sent; no session key is added.
		AsyncUtil.getInstance().get("post/saygoodcustomers", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					JSONArray data = response.getJSONArray("data");
					// Cleared again when the response arrives, so the list holds only this
					// response's entries.
					mPraisePersons.clear();
					for (int i=0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						PersonInfo personInfo = new PersonInfo(jsonObject);
						mPraisePersons.add(personInfo);
					}
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
						
			}
		});
	}
	public AvatarAdapter(Context context) {
		super();
		mContext = context;
		mPraisePersons = new ArrayList<PersonInfo>();
		itemWidth = (int) (36 * PhotoApplication.density);
	}

	@Override
	public int getCount() {
		return mPraisePersons.size();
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

		CircleImageView imageView;
		if (convertView == null) {
			imageView = new CircleImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			imageView.setPadding(2, 2, 2, 2);
			// The id tag is set only when the view is created, so a recycled view keeps the id of
			// the person it was first made for.
			imageView.setTag(mPraisePersons.get(position).mId);			
		}else {
			imageView = (CircleImageView) convertView;
		}
		
		String url = mPraisePersons.get(position).getmThumbSmall();
    	// The small thumbnail URL is loaded into the image through the application's shared image
    	// loader.
    	PhotoApplication.mImageLoader.displayImage(url, imageView);

		return imageView;
	}

	class ViewHolder {
		public CircleImageView imageView;
	}

}
