/*
 * Shows the user's coupons in one list and works in two modes, chosen by the "flag" extra. When
 * the extra is one of five product flags, the exchange area is hidden and only available coupons
 * of the matching type are requested. In that mode, tapping a usable coupon returns it to the
 * caller. Otherwise the user can type a code and redeem it, and the list reloads on success.
 * getMyCoupon serves both modes: it queries the server, puts usable coupons ahead of used or
 * expired ones and refills the shared adapter.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.CouponAdapter;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Coupon;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的优惠
 */
public class MyCouponActivity extends Activity {

	public static final String		TAG	= "CouponActivity";
	private CouponAdapter			mCouponAdapter1;
	private ListView				couponList1;
	private View					lLine1, lLine2;
	private Button					mExchange;					//兑换
	private EditText				mCouponCode;				//兑换码
	private Intent					intent;
	/**
	 * Server coupon type taken from the flag extra. It stays -1 when the flag is absent or
	 * unrecognised, and then getMyCoupon sends no type or filter.
	 */
	int								type		= -1;
	private Handler					mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);

		intent = getIntent();
		// Each flag maps to one type: phoneshell 5, calendar 4, postcard 3, choise 2, album 1. A
		// string can equal only one of them, so the order of these checks does not matter.
		if (intent != null
				&& intent.getStringExtra("flag") != null
				&& intent.getStringExtra("flag").equals("phoneshell"))
			type = 5;
		if (intent != null
				&& intent.getStringExtra("flag") != null
				&& intent.getStringExtra("flag").equals("calendar"))
			type = 4;
		if (intent != null
				&& intent.getStringExtra("flag") != null
				&& intent.getStringExtra("flag").equals("postcard"))
			type = 3;
		if (intent != null
				&& intent.getStringExtra("flag") != null
				&& intent.getStringExtra("flag").equals("choise"))
			type = 2;
		if (intent != null
				&& intent.getStringExtra("flag") != null
				&& intent.getStringExtra("flag").equals("album"))
			type = 1;

		mHandler = new Handler();

		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 所有
		lLine1 = findViewById(R.id.lLine1);
		lLine2 = findViewById(R.id.lLine2);
		couponList1 = (ListView) findViewById(R.id.couponList1);
		mCouponAdapter1 = new CouponAdapter(this);
		couponList1.setAdapter(mCouponAdapter1);
		couponList1.setDivider(null);
		couponList1.setDividerHeight(0);
		// Loads as soon as the activity is created. For example, flag "postcard" gives type 3, so
		// the request carries type=3 and filter=AVAILABLE.
		getMyCoupon(type);
		Log.d(TAG, "onCreate end in MyCouponActivity");
		// These are the same five flags as above, so this branch runs exactly when type is not -1,
		// that is, when the activity was opened to pick a coupon rather than to redeem one.
		if (intent != null
				&& intent.getStringExtra("flag") != null
				&& (intent.getStringExtra("flag").equals("choise")
						|| intent.getStringExtra("flag").equals("album")
						|| intent.getStringExtra("flag").equals("postcard")
						|| intent.getStringExtra("flag").equals("calendar") || intent
						.getStringExtra("flag").equals("phoneshell"))) {
			findViewById(R.id.id_coupon_exchange).setVisibility(View.GONE);
			couponList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position >= 0) {
						// The position indexes straight into the adapter's mCoupons, which holds
						// the usable-first order that getMyCoupon built.
						boolean isUse = mCouponAdapter1.mCoupons.get(position).mIsUse;
						// Same expiry rule as in getMyCoupon: an unused coupon whose expiry time
						// has passed counts as used, and one with no expiry date never does.
						if (!isUse
								&& mCouponAdapter1.mCoupons.get(position).mExpireAt != null
								&& mCouponAdapter1.mCoupons.get(position).mExpireAt.getTime() < System
										.currentTimeMillis()) {
							isUse = true;
						}
						if (!isUse) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putParcelable("coupon", mCouponAdapter1.mCoupons.get(position));
							intent.putExtras(bundle);
							// The caller reads result code 1 and the coupon as a Parcelable under
							// "coupon". Taps on used or expired coupons do nothing.
							MyCouponActivity.this.setResult(1, intent);
							MyCouponActivity.this.finish();
						}
					}
				}
			});
		} else {
			mCouponCode = (EditText) findViewById(R.id.id_coupon_code);
			mExchange = (Button) findViewById(R.id.id_exchange);

			mExchange.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The code is sent as typed, even when empty, and the server's result message
					// decides what the user sees.
					String couponCode = mCouponCode.getText().toString();
					MyRequestParams params = new MyRequestParams();
					if (PhotoApplication.sessionKey.length() != 0) {
						params.put("sessionKey", PhotoApplication.sessionKey);
					}
					params.put("code", couponCode);
					AsyncUtil.getInstance().get("coupon/apply", params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

							try {

								Log.d(TAG, response.toString());
								int resultCode = response.getInt("resultCode");
								// Only a successful redeem clears the input and refreshes the
								// list, but the result text is shown as a toast whenever the
								// response parses.
								if (resultCode == 0) {
									mCouponCode.setText("");
									getMyCoupon(type);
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
		}
	}

	/**
	 * @Description 我的优惠
	 */
	public void getMyCoupon(int type) {
		MyRequestParams params = new MyRequestParams();
		// The session key is left out of the request when it is empty.
		if (PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		if (type != -1) {
			params.put("type", type);
			params.put("filter", "AVAILABLE");
		}
		AsyncUtil.getInstance().get("coupon/list", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					Log.d("iphoto", response.toString());
					Utils.println("COUPONLIST:" + response.toString());
					int resultCode = response.getInt("resultCode");
					// On failure the list keeps its previous contents and the message is only
					// logged.
					if (resultCode == 0) {//成功
						List<Coupon> list1 = new ArrayList<Coupon>();
						List<Coupon> list2 = new ArrayList<Coupon>();
						JSONArray data = response.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonCoupon = data.getJSONObject(i);
							Coupon coupon = new Coupon(jsonCoupon);
							boolean isUse = coupon.mIsUse;
							if (!isUse
									&& coupon.mExpireAt != null
									&& coupon.mExpireAt.getTime() < System.currentTimeMillis()) {
								isUse = true;
							}
							// Usable coupons go to list1 and used or expired ones to list2.
							// Joining them below keeps the server's order within each group.
							if (isUse)
								list2.add(coupon);
							else
								list1.add(coupon);
						}
						List<Coupon> list = new ArrayList<Coupon>();
						list.addAll(list1);
						list.addAll(list2);
						// The adapter's data is replaced rather than appended to, so reloading
						// after a redeem does not duplicate rows.
						mCouponAdapter1.update(list);
						mCouponAdapter1.notifyDataSetChanged();
						Photo.setListViewHeight(MyCouponActivity.this, couponList1);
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
		// Umeng analytics pairs onResume with onPause for each activity to time page sessions, so
		// the two calls must stay matched.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
