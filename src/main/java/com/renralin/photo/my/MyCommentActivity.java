/*
 * Shows the current user's comments as a paged list, and shows or hides the "@me" marker and the
 * related-comments entry. list() requests "customer/remarks" with the session key and user id, and
 * adds lastid once a page has arrived. It parses the reply with Gson into BaseObject items, passes
 * them to updateList, and keeps the last item's id as the next cursor. hasNotify runs on each
 * resume and sets the two views' visibility from the "customer/has-notification" flags.
 */
package com.renralin.photo.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.MyCommentAdapter;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener {
	View iForMe, lRelated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class setup runs with these views
		// already present.
		setContentView(R.layout.my_comment);
		super.onCreate(savedInstanceState);
		title.setText("评论");

		TextView tForMe = (TextView) findViewById(R.id.tForMe);
		tForMe.setText("@我");

		View lForme = findViewById(R.id.lForme);
		iForMe = findViewById(R.id.iForMe);
		lRelated = findViewById(R.id.lRelated);

		lForme.setOnClickListener(this);
		lRelated.setOnClickListener(this);

		// adapter and maxId are fields inherited from BaseActivity.
		adapter = new MyCommentAdapter(this);
		initList();
		list();
	}


	@Override
	protected void onResume() {
		super.onResume();
		hasNotify();
	}



	@Override
	public void onClick(View v) {
		// The base class handles every click first, then the two entries open their screens.
		super.onClick(v);
		if (v.getId() == R.id.lForme) {
			Photo.start(this, MyFormeActivity.class);
		} else if (v.getId() == R.id.lRelated) {
			Photo.start(this, MyRelatedActivity.class);
		}
	}

	@Override
	protected void list() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		// A maxId of -1 means no page has arrived yet, so the first request has no lastid and
		// fetches from the start.
		if (maxId != -1) {
			params.put("lastid", maxId);
		}
		params.put("id", app.getMyInfo().mId);
		AsyncUtil.getInstance().get("customer/remarks", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "customer/remarks:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse<BaseObject>>() {
						}.getType();
						BaseResponse<BaseObject> res = gson.fromJson(response.toString(), type);
						List<BaseObject> data = res.getData();
						// Each page goes to updateList. A page whose last item has id 120 sets
						// maxId to 120, so the next request sends lastid=120.
						updateList(res.getData());
						if (data.size() > 0)
						{
							BaseObject bo = data.get(data.size()-1);
							maxId = bo.getId();
						}
					} else {
						// A non-zero code shows an alert with the server's "result" text.
						String result = response.getString("result");
						Photo.alert(MyCommentActivity.this, "出错了", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void hasNotify() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("customer/has-notification", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "22customer/has-notification:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse2<BaseObject>>() {
						}.getType();
						BaseResponse2<BaseObject> res = gson.fromJson(response.toString(), type);
						BaseObject bo = res.getData();
						// ats controls only the "@me" marker, while notifications shows or hides
						// the whole related row, which hides the way into the related screen.
						if (bo.isAts()) {
							iForMe.setVisibility(View.VISIBLE);
						} else
							iForMe.setVisibility(View.GONE);

						if (bo.isNotifications()) {
							lRelated.setVisibility(View.VISIBLE);
						} else
							lRelated.setVisibility(View.GONE);
					} else {
						String result = response.getString("result");
						Photo.alert(MyCommentActivity.this, "出错了", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
