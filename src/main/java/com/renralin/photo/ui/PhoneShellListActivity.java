/*
 * Shows the phone models in an expandable list filled from the "mobile/shell-list" request.
 * initView creates the adapter before initShellList runs, because the response handler writes the
 * parsed list straight into it. The list is requested once per onCreate, and only a zero
 * resultCode updates it.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PhoneShellListAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.ShellListInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择手机型号
 *
 */
public class PhoneShellListActivity extends Activity {

	protected static final String TAG = "PhoneShellListActivity";

	private PhoneShellListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_shell_list);
		initHead();
		initView();
		
		initShellList();
		
	}

	//分类标题列表
	private void initShellList() {
		
		// No parameters are added to this request.
		MyRequestParams params=new MyRequestParams();
		
		AsyncUtil.getInstance().get("mobile/shell-list", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				
				Log.d(TAG, "mobile/shell-list:"+response.toString());
				try {
					int resultCode=response.getInt("resultCode");
					// Other result codes are ignored, leaving the adapter unchanged.
					if(resultCode == 0) {
						
						Gson gson = new GsonBuilder().create();
					    Type type = new TypeToken<BaseResponse<ShellListInfo>>(){}.getType();
					    // Gson parses the full JSON text again into a typed response whose data
					    // list becomes the adapter's entries.
					    BaseResponse<ShellListInfo> res= gson.fromJson(response.toString(), type);
					    List<ShellListInfo> shellLists=res.getData();
					    adapter.setDatas(shellLists);
					}
				} catch (JSONException e) {
					// A missing resultCode only prints the stack trace; the list is not touched.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failures are only logged with the response body and handed to the superclass;
				// the list is not changed.
				Log.d(TAG, "mobile/shell-list:"+responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void initView() {
		ExpandableListView mList=(ExpandableListView) findViewById(R.id.list);
		// The adapter is kept in a field so the asynchronous response can set its data later.
		adapter=new PhoneShellListAdapter(this);
		mList.setAdapter(adapter);
	}

	private void initHead() {
		ImageView back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("选择手机型号");
	}

}
