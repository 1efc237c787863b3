/*
 * Shows tracking details for one shipment, whose number comes from the "delivery" extra. It
 * fetches order/delivery-info and fills in the number, the shipping text, a state label and the
 * list of traces. onCreate must read the extra before the request is sent, and must bind the views
 * before the response can arrive, because the callback writes to both.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.DeliveryAdapter;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.DeliveryInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

public class DeliveryActivity extends Activity implements View.OnClickListener{
	private TextView tDelivery;
	private TextView tShipping;
	private TextView tState;
	private ListView mlist;
	private String delivery;
	private DeliveryInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_activity);
		genIntent();
		initView();
		initDeliveryInfo();
	}
	/**
	 * This must run before initDeliveryInfo, which reads delivery. A missing extra leaves delivery
	 * null.
	 */
	private void genIntent() {
		if(getIntent()!=null)
			delivery = getIntent().getStringExtra("delivery");
	}
	private void initDeliveryInfo() {
		MyRequestParams params = new MyRequestParams();
		// The tracking number is sent only when StringUtil.isNotEmpty accepts it. The sessionKey
		// must be non-null, because length() is called on it.
		if (StringUtil.isNotEmpty(delivery))
			params.put("delivery", delivery);
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("order/delivery-info", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Any exception here, including a missing field or null data, is logged
						// and a short message is shown.
						try {
							Utils.println("paper:" + response.toString());
							int resultCode = response.getInt("resultCode");
							// A non-zero resultCode leaves the views with their layout defaults
							// and shows no message.
							if (resultCode == 0) {
	                            Gson gson = new GsonBuilder().create();
	                            // The TypeToken keeps the generic argument, so Gson builds the
	                            // data field as a DeliveryInfo object instead of a map.
	                            Type type1 = new TypeToken<BaseResponse2<DeliveryInfo>>() {}.getType();
	                            BaseResponse2<DeliveryInfo> res = gson.fromJson(response.toString(), type1);
	                            info = res.getData();
	                            mlist.setAdapter(new DeliveryAdapter(DeliveryActivity.this, info.traces));
	                            // String concatenation turns a null delivery or shipping value
	                            // into the text "null" instead of throwing.
	                            tDelivery.setText(""+delivery);
	                            tShipping.setText(""+info.shipping);
	                            // State codes 1 to 4 map to not yet collected, in transit, signed
	                            // for and problem parcel. Any other value leaves tState with its
	                            // layout text.
	                            switch (info.state) {
								case 1:
									tState.setText("未收件");
									break;
								case 2:
									tState.setText("在途中");
									break;
								case 3:
									tState.setText("签收");
									break;
								case 4:
									tState.setText("问题件");
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							Log.e("DeliveryActivity", "delivery-info parse failed", e);
							Toast.makeText(DeliveryActivity.this, "获取物流信息失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("查看物流");
		tState = (TextView) findViewById(R.id.tState);
		tDelivery = (TextView) findViewById(R.id.tDelivery);
		tShipping = (TextView) findViewById(R.id.tShipping);
		mlist = (ListView) findViewById(R.id.list);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
		
	}

}
