/*
 * Lists items that mention the current user, fetched page by page from customer/ats. onCreate puts
 * a MyFormeAdapter into the inherited adapter field and calls the inherited initList, then calls
 * list. list overrides BaseActivity's version, sends results to updateList and uses the inherited
 * maxId as a paging cursor.
 */
package com.renralin.photo.my;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.MyFormeAdapter;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.BaseResponse;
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

public class MyFormeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_forme);
		super.onCreate(savedInstanceState);
		title.setText("@我的");
		adapter = new MyFormeAdapter(this);
		initList();
		list();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void list() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		// A maxId of -1 means the first page, so lastid is left out. After that it carries the id
		// of the last item received.
		if (maxId != -1)
			params.put("lastid", maxId);
		params.put("id", app.getMyInfo().mId);
		AsyncUtil.getInstance().get("customer/ats", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "customer/ats:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {//成功
						Gson gson = new GsonBuilder().create();
						// The TypeToken keeps the BaseObject type argument, so Gson builds
						// BaseObject items inside data rather than generic maps.
						Type type = new TypeToken<BaseResponse<BaseObject>>() {
						}.getType();
						BaseResponse res = (BaseResponse) gson.fromJson(response.toString(), type);
						List data = res.getData();
						updateList(res.getData());
						// maxId moves forward only when the page is non-empty. For example, if the
						// last item has id 57, the next call sends lastid=57, while an empty page
						// leaves maxId unchanged.
						if (data.size() > 0) {
							BaseObject bo = (BaseObject) data.get(data.size() - 1);
							maxId = bo.getId();
						}
					} else {
						String result = response.getString("result");
						// A non-zero resultCode shows the server's message in an alert titled
						// "出错了" and leaves the list unchanged.
						Photo.alert(MyFormeActivity.this, "出错了", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
