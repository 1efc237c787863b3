/*
 * Lists the user's coupons under three tabs (available, used, expired) and redeems a typed coupon
 * code. Each tab owns a ListView, a CouponAdapter and a backing list, and setFilterType shows one
 * of them as chosen by filterType. onCreate fires three independent coupon/list requests, one per
 * filter, and each response replaces only its own list, so they may finish in any order. A
 * successful coupon/apply call puts the returned coupon at the top of the available list. The
 * session key is sent only when it is non-empty.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.CouponAdapter;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Coupon;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewCouponActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "CouponActivity";
	private ListView listAvailable;
	private ListView listUsed;
	private ListView listExpired;
	private CouponAdapter availableAdapter;
	private CouponAdapter usedAdapter;
	private CouponAdapter expiredAdapter;
	int type = -1;
	/**
	 * Backing lists for the three adapters; each is cleared and refilled by its own list request,
	 * and availableData also takes redeemed coupons.
	 */
	List<Coupon> availableData = new ArrayList<Coupon>();
	List<Coupon> usedData = new ArrayList<Coupon>();
	List<Coupon> expiredData = new ArrayList<Coupon>();
	private EditText mCouponCode;
	private Button mExchange;

	// tab
	private LinearLayout lAvailable;
	private TextView tAvailable;
	private View vAvailable;
	private LinearLayout lUsed;
	private TextView tUsed;
	private View vUsed;
	private LinearLayout lExpired;
	private TextView tExpired;
	private View vExpired;

	/**
	 * Starts on the available tab; onClick sets it before each setFilterType call.
	 */
	int filterType = 1; // 1.available 2.Used 3 expired

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_new_coupon);
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lAvailable = (LinearLayout) findViewById(R.id.lAvailable);
		tAvailable = (TextView) findViewById(R.id.tAvailable);
		vAvailable = findViewById(R.id.vAvailable);
		lUsed = (LinearLayout) findViewById(R.id.lUsed);
		tUsed = (TextView) findViewById(R.id.tUsed);
		vUsed = findViewById(R.id.vUsed);
		lExpired = (LinearLayout) findViewById(R.id.lExpired);
		tExpired = (TextView) findViewById(R.id.tExpired);
		vExpired = findViewById(R.id.vExpired);
		listAvailable = (ListView) findViewById(R.id.listAvailable);
		availableAdapter = new CouponAdapter(this);
		listAvailable.setAdapter(availableAdapter);
		listAvailable.setDivider(null);
		listAvailable.setDividerHeight(0);

		listUsed = (ListView) findViewById(R.id.listUsed);
		usedAdapter = new CouponAdapter(this);
		listUsed.setAdapter(usedAdapter);
		listUsed.setDivider(null);
		listUsed.setDividerHeight(0);

		listExpired = (ListView) findViewById(R.id.listExpired);
		expiredAdapter = new CouponAdapter(this);
		listExpired.setAdapter(expiredAdapter);
		listExpired.setDivider(null);
		listExpired.setDividerHeight(0);
		lAvailable.setOnClickListener(this);
		lExpired.setOnClickListener(this);
		lUsed.setOnClickListener(this);
		// Shows the available tab before any data arrives; the lists fill in as responses come
		// back.
		setFilterType(filterType);

		// Three requests are in flight at once; each callback touches only its own list, adapter
		// and ListView.
		getMyCouponFromAvailable();
		getMyCouponFromUsed();
		getMyCouponFromExpried();

		mCouponCode = (EditText) findViewById(R.id.id_coupon_code);
		mExchange = (Button) findViewById(R.id.id_exchange);
		mExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String couponCode = mCouponCode.getText().toString();
				MyRequestParams params = new MyRequestParams();
				// An empty session key is left out of the request rather than sent blank.
				if (!(PhotoApplication.sessionKey.length() == 0)) {
					params.put("sessionKey", PhotoApplication.sessionKey);
				}
				// The code is sent exactly as typed, even when empty; the server's reply decides
				// the outcome.
				params.put("code", couponCode);
				AsyncUtil.getInstance().get("coupon/apply", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									Log.d(TAG, response.toString());
									int resultCode = response
											.getInt("resultCode");
									// On success the input is cleared and the new coupon is parsed
									// from the same response as a single data object.
									if (resultCode == 0) {
										mCouponCode.setText("");
										// 调用兑换接口成功后，优惠码加到 已有列表，并刷新
										Gson gson = new GsonBuilder().create();
										Type type = new TypeToken<BaseResponse2<Coupon>>() {
										}.getType();
										@SuppressWarnings("unchecked")
										BaseResponse2<Coupon> res = (BaseResponse2<Coupon>) gson
												.fromJson(response.toString(),
														type);
										Coupon coupon = res.getData();
										// Index 0 puts the redeemed coupon first; e.g. with two
										// coupons listed it becomes the first of three.
										availableData.add(0, coupon);
										// the adapter keeps a copy of the list
										availableAdapter.update(availableData);
										availableAdapter.notifyDataSetChanged();
										Photo.setListViewHeight(MyNewCouponActivity.this, listAvailable);
									}

									// Runs for both outcomes, so the server's result text is
									// toasted on success and failure alike. A missing result field
									// throws, and then no toast shows even though the coupon was
									// already added.
									String result = response.getString("result");
									Toast.makeText(MyNewCouponActivity.this, result, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
	}

	/**
	 * Resets all three tabs to the unselected look and hides every list, then highlights one. A
	 * value outside 1 to 3 leaves every list hidden.
	 */
	private void setFilterType(int filterType) {
		// 清空全部背景
		tAvailable.setTextColor(getResources().getColor(R.color.c2));
		// Unselected tabs get a white underline; the chosen tab gets the accent color in the
		// switch below.
		vAvailable.setBackgroundColor(Color.parseColor("#ffffff"));
		listAvailable.setVisibility(View.GONE);
		tUsed.setTextColor(getResources().getColor(R.color.c2));
		vUsed.setBackgroundColor(Color.parseColor("#ffffff"));
		listUsed.setVisibility(View.GONE);
		tExpired.setTextColor(getResources().getColor(R.color.c2));
		vExpired.setBackgroundColor(Color.parseColor("#ffffff"));
		listExpired.setVisibility(View.GONE);
		// 将选中的设置背景
		switch (filterType) {
		case 1:
			tAvailable.setTextColor(getResources().getColor(R.color.c1));
			vAvailable.setBackgroundColor(Color.parseColor("#18a1d7"));
			listAvailable.setVisibility(View.VISIBLE);
			break;
		case 2:
			tUsed.setTextColor(getResources().getColor(R.color.c1));
			vUsed.setBackgroundColor(Color.parseColor("#18a1d7"));
			listUsed.setVisibility(View.VISIBLE);
			break;
		case 3:
			tExpired.setTextColor(getResources().getColor(R.color.c1));
			vExpired.setBackgroundColor(Color.parseColor("#18a1d7"));
			listExpired.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fetches coupons with filter AVAILABLE and replaces availableData with them.
	 */
	public void getMyCouponFromAvailable() {
		MyRequestParams params = new MyRequestParams();
		if (!(PhotoApplication.sessionKey.length() == 0)) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("filter", "AVAILABLE");
		AsyncUtil.getInstance().get("coupon/list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						try {
							Log.d("iphoto", response.toString());
							Utils.println("COUPONLIST:"
									+ response.toString());
							int resultCode = response.getInt("resultCode");
							// The old contents are cleared before the loop so a refetch replaces
							// instead of appending; e.g. a response with three entries leaves
							// exactly three coupons.
							if (resultCode == 0) {
								JSONArray data = response.getJSONArray("data");
								availableData.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonCoupon = data
											.getJSONObject(i);
									Coupon coupon = new Coupon(jsonCoupon);
									availableData.add(coupon);
								}
								// The adapter gets the refilled list and is notified, then
								// Photo.setListViewHeight is applied to the ListView after the
								// change, the same step as in the other two fetches.
								availableAdapter.update(availableData);
								availableAdapter.notifyDataSetChanged();
								Photo.setListViewHeight(MyNewCouponActivity.this, listAvailable);
							} else {
								String result = response.getString("result");
								Log.e(TAG, "Get coupon failed: " + result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Same flow as getMyCouponFromAvailable with filter EXPIRED, filling expiredData and
	 * listExpired.
	 */
	public void getMyCouponFromExpried() {
		MyRequestParams params = new MyRequestParams();
		if (!(PhotoApplication.sessionKey.length() == 0)) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("filter", "EXPIRED");
		AsyncUtil.getInstance().get("coupon/list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						try {
							Log.d("iphoto", response.toString());
							Utils.println("COUPONLIST:"
									+ response.toString());
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								JSONArray data = response.getJSONArray("data");
								expiredData.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonCoupon = data
											.getJSONObject(i);
									Coupon coupon = new Coupon(jsonCoupon);
									expiredData.add(coupon);
								}
								expiredAdapter.update(expiredData);
								expiredAdapter.notifyDataSetChanged();
								Photo.setListViewHeight(MyNewCouponActivity.this, listExpired);
							} else {
								String result = response.getString("result");
								Log.e(TAG, "Get coupon failed: " + result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Same flow with filter USED, filling usedData and listUsed.
	 */
	public void getMyCouponFromUsed() {
		MyRequestParams params = new MyRequestParams();
		if (!(PhotoApplication.sessionKey.length() == 0)) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("filter", "USED");
		AsyncUtil.getInstance().get("coupon/list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						try {
							Log.d("iphoto", response.toString());
							Utils.println("COUPONLIST:"
									+ response.toString());
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								JSONArray data = response.getJSONArray("data");
								usedData.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonCoupon = data
											.getJSONObject(i);
									Coupon coupon = new Coupon(jsonCoupon);
									usedData.add(coupon);
								}
								usedAdapter.update(usedData);
								usedAdapter.notifyDataSetChanged();
								Photo.setListViewHeight(MyNewCouponActivity.this, listUsed);
							} else {
								String result = response.getString("result");
								Log.e(TAG, "Get coupon failed: " + result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the session to the analytics SDK; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab header sets filterType and re-runs setFilterType; switching tabs refetches
		// nothing and only changes which list is shown.
		switch (v.getId()) {
		case R.id.lAvailable:
			// 可用优惠券
			filterType = 1;
			setFilterType(filterType);
			break;
		case R.id.lUsed:
			// 已使用优惠券
			filterType = 2;
			setFilterType(filterType);
			break;
		case R.id.lExpired:
			// 已过期优惠券
			filterType = 3;
			setFilterType(filterType);
			break;
		}
	}
}
