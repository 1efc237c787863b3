/*
 * Supplies circular avatar images, sized for an AbsListView, for the people who liked a post.
 * updatePraiseAvatars empties the current list and requests up to 8 people for the given post id
 * from post/saygoodcustomers. On success it replaces the list with PersonInfo objects parsed from
 * the response's data array. update instead swaps in the caller's list directly, and getView binds
 * each person's small thumbnail by position.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarAdapter extends BaseAdapter {

	private static final String TAG = "AvatarAdapter";
	private List<PersonInfo> mPraisePersons;
	private Context mContext;
	/**
	 * Side of each square avatar in pixels, computed as 33.33 times the screen density and
	 * truncated; for example, density 3 gives 99.99, which becomes 99.
	 */
	private int itemWidth;

	public void update(List<PersonInfo> persons) {
		// Keeps the caller's list itself, so a later updatePraiseAvatars clears and refills that
		// same list.
		mPraisePersons = persons;
	}

	public void updatePraiseAvatars(int postId) {
		// The list is cleared and the grid is notified, so the old avatars are removed until the
		// response calls notifyDataSetChanged.
		mPraisePersons.clear();
		notifyDataSetChanged();
		Log.d(TAG, "updatePraiseAvatars called");

		MyRequestParams params = new MyRequestParams();
		params.put("id", postId);
		params.put("limit", 8);

		AsyncUtil.getInstance().get("post/saygoodcustomers", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JSONObject jsonObject =null;
				// If any entry fails to parse, the catch only prints the error, so the list stays
				// as it was after the earlier clear.
				try {
					JSONArray data = response.getJSONArray("data");
					List<PersonInfo> persons = new ArrayList<PersonInfo>();
					for (int i = 0; i < data.length(); i++){
						jsonObject = data.getJSONObject(i);
						PersonInfo personInfo = new PersonInfo(jsonObject);
						persons.add(personInfo);
					}
					// Entries are parsed into a local list first, so the shown list changes in one
					// step only after every entry has parsed.
					mPraisePersons.clear();
					mPraisePersons.addAll(persons);
					AvatarAdapter.this.notifyDataSetChanged();
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public AvatarAdapter(Context context) {
		mContext = context;
		mPraisePersons = new ArrayList<PersonInfo>();
		itemWidth = (int) (33.33 * PhotoApplication.density);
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
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
					itemWidth));
			// Padding of 2 pixels on each side, inside the square set just above.
			imageView.setPadding(2, 2, 2, 2);
			imageView.setTag(Integer.valueOf(mPraisePersons.get(position).mId));
		} else {
			imageView = (CircleImageView) convertView;
		}
		// The image URL is set on every bind, whether the view is new or recycled, so a reused
		// view shows the current person.
		String url = mPraisePersons.get(position).getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(url, imageView);
		return imageView;
	}

	class ViewHolder {
		public CircleImageView imageView;
	}
}
