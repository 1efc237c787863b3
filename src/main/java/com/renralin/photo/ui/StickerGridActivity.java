/*
 * Shows a grid of stickers for one category and returns the tapped sticker's image URL to the
 * activity that launched it. The category comes from the launch intent, is sent to the
 * "sticker/list" endpoint, and a successful response is parsed with Gson into a sticker list that
 * feeds both the grid adapter and the click handler through the shared datas field. datas stays
 * null until a response with resultCode 0 arrives, so the grid has no cells to tap before then.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.R;
import com.renralin.photo.adapter.StickerGridAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.Sticker;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerGridActivity extends Activity {
	private final static String TAG = "StickerGridActivity";
	private int  id;
	private GridView mGrid;
	private List<Sticker> datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_grid);
		
		// A missing "id" extra yields -1, which initDate treats as "no category" and sends no
		// request.
		id = getIntent().getIntExtra("id", -1);
		
		// The views must be looked up before the request starts, because the response callback
		// sets the adapter on mGrid.
		initView();
		initDate();
	}
	
	
	private void initView(){
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.title)).setText("贴纸详情");
		mGrid = (GridView)findViewById(R.id.mGrid);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The launching intent is reused as the result, so the caller receives its own
				// extras plus "url". Positions match datas because the adapter was built from that
				// same list.
				Intent intent = getIntent();
				intent.putExtra("url", datas.get(position).imageurl);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initDate(){
		// Any negative id, including the -1 default, skips the request and leaves the grid empty.
		if (id >= 0) {
			MyRequestParams params  = new MyRequestParams();
			// The category id is sent under the parameter name "class".
			params.put("class", id);
			AsyncUtil.getInstance().get("sticker/list", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.d(TAG, "sticker/list:"+response.toString());
					
					try {
						int resultCode = response.getInt("resultCode");
						// A non-zero resultCode leaves the grid unchanged. A response without a
						// resultCode key makes getInt throw JSONException, which is caught below.
						if (resultCode == 0) {
							Gson gson = new GsonBuilder().create();

							// An anonymous TypeToken subclass keeps the generic type at runtime,
							// so Gson builds Sticker elements instead of untyped maps.
							Type type = new TypeToken<BaseResponse<Sticker>>(){}.getType();

							// The JSONObject is turned back into text so Gson can parse it into
							// the typed response.
							BaseResponse<Sticker> res = gson.fromJson(response.toString(), type);
							
							datas = res.getData();
							StickerGridAdapter adapter = new StickerGridAdapter(StickerGridActivity.this, datas);
							mGrid.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A failed request is only logged, and the grid keeps whatever it showed
					// before.
					Log.d(TAG, "sticker/list:"+responseString);
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}
}
