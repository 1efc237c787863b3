/*
 * Shows the user's coupons. A code field has an exchange button that sends the code, plus the
 * session key when one is set, to "coupon/apply" and toasts the server's reply. Below it is a
 * pull-to-refresh list backed by CouponAdapter, with load-more turned off. Refreshing only resets
 * the list's indicators after two seconds, through the Handler created in onCreate.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.CouponAdapter;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends Activity {

	public static final String TAG = "MyCouponActivity";

	private EditText mCouponCode;
	private Button mExchange;
	private XListView mCouponList;
	private CouponAdapter mCouponAdapter;

	private int type = -1;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		// Created in onCreate on the main thread, so the delayed refresh callbacks run there.
		mHandler = new Handler();

		ImageView back = (ImageView) this.findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCouponCode = (EditText) findViewById(R.id.id_coupon_code);
		mExchange = (Button) findViewById(R.id.id_exchange);
		mExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent as typed, an empty string included; no local check runs.
				String couponCode = mCouponCode.getText().toString();
				MyRequestParams params=new MyRequestParams();
				if(PhotoApplication.sessionKey.length()!=0)
				{
					params.put("sessionKey",PhotoApplication.sessionKey);
				}
				params.put("code", couponCode);
				AsyncUtil.getInstance().get("coupon/apply", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d(TAG, response.toString());
							// The reply's "result" text is toasted whatever the code, and only
							// code 0 also clears the field. A missing or non-integer resultCode
							// throws JSONException, which is printed, and nothing is shown.
							int resultCode=response.getInt("resultCode");
							if(resultCode==0){
								mCouponCode.setText("");//清空
							}
							String result = response.getString("result");
							Toast.makeText(MyCouponActivity.this, result, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		});

		// Pull-up loading is disabled, which is why onLoadMore has no body.
		mCouponList.setPullLoadEnable(false);
		mCouponList.setPullRefreshEnable(true);
		mCouponList.setXListViewListener(new XListView.IXListViewListener() {
			private void onLoad() {
				mCouponList.stopRefresh();
				mCouponList.stopLoadMore();
				mCouponList.setRefreshTime(getString(R.string.just));
			}

			@Override
			public void onRefresh() {
				// No request is made here; after 2000 ms the indicators stop and the refresh time
				// is set to the "just" string.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
			}
		});
		mCouponAdapter = new CouponAdapter(this);
		mCouponList.setAdapter(mCouponAdapter);
		Log.d(TAG, "onCreate end in MyCouponActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
