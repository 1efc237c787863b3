/*
 * Lists the people who liked the current user's content, fetched from "customer/begoods" a page at
 * a time. The list view, adapter, maxId cursor, app and updateList() all come from BaseActivity.
 * This class only supplies the adapter and overrides list(), which builds the request and feeds
 * each parsed page back to updateList().
 */
package com.renralin.photo.my;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.MyPraiseAdapter;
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

/**
 * 赞我的人
 * 
 */
public class MyPraiseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_praise);
		super.onCreate(savedInstanceState);
		title.setText("赞我的人");

		// The inherited adapter is set before initList() and the first list() request run.
		adapter = new MyPraiseAdapter(this);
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
		// maxId is -1 for the first page. After that it holds the id of the last item received and
		// goes out as "lastid".
		if (maxId != -1) {
			params.put("lastid", maxId);
		}
		params.put("id", app.getMyInfo().mId);
		AsyncUtil.getInstance().get("customer/begoods", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "customer/begoods:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {// 成功
						Gson gson = new GsonBuilder().create();
						// The anonymous TypeToken subclass keeps the generic type, so Gson can
						// build BaseObject items.
						Type type = new TypeToken<BaseResponse<BaseObject>>() {
						}.getType();
						BaseResponse<BaseObject> res = gson.fromJson(response.toString(), type);
						List<BaseObject> data = res.getData();
						updateList(res.getData());
						// An empty page leaves maxId as it was.
						if (data.size() > 0) {
							BaseObject bo = data.get(data.size() - 1);
							maxId = bo.getId();
						}
					} else {
						String result = response.getString("result");
						Photo.alert(MyPraiseActivity.this, "出错了", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
