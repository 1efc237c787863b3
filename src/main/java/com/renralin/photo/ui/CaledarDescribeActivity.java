/*
 * Fetches the detail pictures of the calendar passed in the intent and lists them; next marks the
 * calendar's orientation and moves on to choosing the start month. onCreate reads the calendar,
 * builds the views and adapter, and only then sends the request. The response callback fills the
 * adapter, so the adapter must exist first. Back finishes the screen.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumDetailAdapter;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.network.PathPostfix;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 台历商品详情: the detail pictures of the calendar handed over as "calendar"; the next button
 * goes on to CalendarChoiseMonthActivity, which picks the start month and hands the calendar to
 * CalendarActivity.
 */
public class CaledarDescribeActivity extends Activity implements OnClickListener {

	private AlbumDetailAdapter adapter;
	private Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_card_detail);
		PhotoApplication.getInstance().addActivity(this);
		// The intent must carry the calendar, because the request and the next button both
		// dereference it.
		calendar = (Calendar) getIntent().getSerializableExtra("calendar");
		// The adapter is created here, before the request whose response adds to it.
		initView();
		getDetailInfo();
	}

	private void getDetailInfo() {
		MyRequestParams params = new MyRequestParams();
		// The shared detail path returns calendar details when the type is "CALENDAR".
		params.put("type", "CALENDAR");
		params.put("itemid", calendar.getId());
		AsyncUtil.getInstance().get(PathPostfix.POSTCARD_DETAIL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					List<PostCardDetail> details = new ArrayList<PostCardDetail>();
					// A missing "data" array throws, the exception is caught, and nothing is
					// listed.
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						details.add(new PostCardDetail(data.getJSONObject(i)));
					}
					// The adapter gets the parsed details in one call, in server order.
					adapter.add(details);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tHeadTitle = (TextView) findViewById(R.id.title);
		tHeadTitle.setText("商品详情");
		findViewById(R.id.bNext).setOnClickListener(this);
		ListView mListView = (ListView) findViewById(R.id.list);
		adapter = new AlbumDetailAdapter(this);
		mListView.setAdapter(adapter);
		// Pauses image loading during scrolls and flings so the list scrolls smoothly.
		mListView.setOnScrollListener(new PauseOnScrollListener(PhotoApplication.mImageLoader, true, true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bNext:
			// Landscape when the width-to-height quotient is positive, as the calendar list
			// decides it.
			calendar.setIsH(calendar.getWidth() / calendar.getHeight() > 0);
			// Only the month picker is opened here; the calendar, carrying its orientation flag,
			// goes along as "calendar".
			Intent intent = new Intent(this, CalendarChoiseMonthActivity.class);
			intent.putExtra("calendar", calendar);
			startActivity(intent);
			break;
		}
	}
}
