/*
 * Shows the detail entries of a desk calendar type in a list loaded from the server. onCreate
 * builds the list and its adapter first, then sends a GET request whose callback fills that
 * adapter. The response is read twice: as a JSONObject for resultCode, then whole through Gson
 * into BaseResponse<CalendarType>.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.CalendarChoisePagerDetailAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.CalendarType;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarChoisePagerActivity extends Activity implements View.OnClickListener{
	private CalendarChoisePagerDetailAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_choisepager);
		PhotoApplication.getInstance().addActivity(this);
		initView();
		// Must come after initView, because the response callback writes into adapter.
		getCalendarDetailInfo();
	}
	
	private void getCalendarDetailInfo() {
		MyRequestParams params = new MyRequestParams();
		// Only resultCode 0 fills the list, and only the first CalendarType's detail is shown. An
		// empty data list leaves the list empty.
		AsyncUtil.getInstance().get("item/calendar-list",params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// If resultCode is missing, a JSONException is thrown and only printed, so the
				// list stays empty.
				Log.i("iphoto","item/calendar-list:"+response.toString());
				try {
					int resultCode = response.getInt("resultCode");
					if(resultCode==0){
						Gson gson = new GsonBuilder().create();
						// An anonymous TypeToken subclass keeps the generic type, so Gson can
						// build the CalendarType list inside BaseResponse.
						Type listType = new TypeToken<BaseResponse<CalendarType>>() {}.getType();
						BaseResponse<CalendarType> res = gson.fromJson(response.toString(), listType);
						List<CalendarType> calendarTypes = res.getData();
						if (!calendarTypes.isEmpty()) {
							adapter.setData(calendarTypes.get(0).getDetail());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("台历");
		
		ListView lvDetail = (ListView) findViewById(R.id.lvDetail);
		adapter = new CalendarChoisePagerDetailAdapter(this);
		lvDetail.setAdapter(adapter);

	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session hooks; each onResume call here is paired with the onPause call below.
		MobclickAgent.onResume(this);
		// Rebinds the rows each time the screen comes back to the front.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
