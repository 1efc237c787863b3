/*
 * Shows the user's coupons from coupon/list, split into two lists: usable coupons, and coupons
 * that are used or expired. In pick mode (flag "choise" or "album") the redeem row is hidden, and
 * tapping a usable coupon returns it to the caller. Otherwise the user can type a code that is
 * sent to coupon/apply. A successful redeem reloads the lists. The type field is set once in
 * onCreate and is passed to every reload, so both the first load and each later reload ask for the
 * same kind of coupons.
 */
package com.renralin.photo.ui;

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

public class CouponActivity extends Activity {
	
	public static final String TAG = "CouponActivity";
	private ListView couponList1;
	private ListView couponList2;
	private View lLine1;
	private View lLine2;
	private CouponAdapter mCouponAdapter1;
	private CouponAdapter mCouponAdapter2;
	private EditText mCouponCode;
	private Button mExchange;
	private Handler mHandler;
	/**
	 * getMyCoupon sends this as the "type" parameter. onCreate sets it to 2 for flag "choise" and
	 * to 1 for flag "album". Any other flag, or no intent, keeps -1, and then getMyCoupon leaves
	 * the parameter out.
	 */
	int type = -1;// 列出所有优惠券
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		intent = getIntent();
		if(intent!=null && intent.getStringExtra("flag")!=null && intent.getStringExtra("flag").equals("choise")){
			type = 2;
		}
		if(intent!=null && intent.getStringExtra("flag")!=null && intent.getStringExtra("flag").equals("album")){
			type = 1;
		}
		
		mHandler = new Handler();
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lLine1 = findViewById(R.id.lLine1);
		lLine2 = findViewById(R.id.lLine2);
		couponList1 = (ListView) findViewById(R.id.couponList1);
		mCouponAdapter1 = new CouponAdapter(this);
		couponList1.setAdapter(mCouponAdapter1);
		couponList1.setDivider(null);
		couponList1.setDividerHeight(0);
		
		couponList2 = (ListView) findViewById(R.id.couponList2);
		mCouponAdapter2 = new CouponAdapter(this);
		couponList2.setAdapter(mCouponAdapter2);
		couponList2.setDivider(null);
		couponList2.setDividerHeight(0);
		// The list request starts here, so the adapters, lists and lLine views its callback
		// updates must already exist above this call.
		getMyCoupon(type);
		Log.d(TAG, "onCreate end in MyCouponActivity");
		
		// In pick mode only couponList1, the usable list, gets a click listener, so used or
		// expired coupons in couponList2 cannot be chosen.
		if(intent!=null && intent.getStringExtra("flag")!=null && (intent.getStringExtra("flag").equals("choise")||intent.getStringExtra("flag").equals("album"))){
			findViewById(R.id.id_coupon_exchange).setVisibility(View.GONE);
			couponList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position>=0){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The result code 1 carries the tapped Coupon under the key "coupon". The
						// position is used directly as an index into mCouponAdapter1.mCoupons, so
						// that list must hold the rows in display order.
						bundle.putParcelable("coupon", mCouponAdapter1.mCoupons.get(position));
						intent.putExtras(bundle);
						setResult(1, intent);
						finish();
					}
				}
			});
			
		}else{
			mCouponCode = (EditText) findViewById(R.id.id_coupon_code);
			mExchange = (Button) findViewById(R.id.id_exchange);
			mExchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is sent as typed, even when it is empty, and the server's reply
					// decides what the user sees.
					String couponCode = mCouponCode.getText().toString();
					MyRequestParams params = new MyRequestParams();
					// The sessionKey is added only when it is non-empty. It must not be null,
					// because length() is called on it.
					if (PhotoApplication.sessionKey.length() != 0) {
						params.put("sessionKey",
								PhotoApplication.sessionKey);
					}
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

										// On success the input is cleared and the list is reloaded
										// with the same type, so the new coupon shows. The toast
										// below shows the server's "result" text whether the
										// redeem worked or not. If that field is missing,
										// getString throws first and no toast appears.
										if (resultCode == 0) {
											mCouponCode.setText("");
											getMyCoupon(type);
										}
										String result = response.getString("result");
										Toast.makeText(CouponActivity.this, result, Toast.LENGTH_SHORT).show();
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
	 * Fetches coupon/list and rebuilds both adapters from the "data" array. Each coupon goes to
	 * coupons1 when it is usable, or to coupons2 when it is used or past its expiry. This method
	 * is called from onCreate and after each successful redeem.
	 */
	public void getMyCoupon(int type) {

		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		if(type!=-1){
			params.put("type", type);
		}
		AsyncUtil.getInstance().get("coupon/list", params,
		new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					
					Log.d("iphoto", response.toString());
					Utils.println("COUPONLIST:"+response.toString());
					int resultCode = response.getInt("resultCode");

					if (resultCode == 0) {
						List<Coupon> coupons1 = new ArrayList<Coupon>();
						List<Coupon> coupons2 = new ArrayList<Coupon>();
						JSONArray data = response.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonCoupon = data.getJSONObject(i);
							Coupon coupon = new Coupon(jsonCoupon);
							// expired coupons are listed together with used ones
							boolean type = coupon.mIsUse;
							if(!type){
								if(coupon.mExpireAt!=null){
									if(coupon.mExpireAt.getTime()<System.currentTimeMillis()){
										type = true;
									}
								}
							}
							
							if(type){
								coupons2.add(coupon);
							}else{
								coupons1.add(coupon);
							}
						}
						
						// Both adapters get fresh lists on every reload, so no rows are left over
						// from earlier loads. setListViewHeight runs only after both adapters are
						// notified of the new data.
						mCouponAdapter1.update(coupons1);
						mCouponAdapter2.update(coupons2);
						mCouponAdapter1.notifyDataSetChanged();
						mCouponAdapter2.notifyDataSetChanged();
						Photo.setListViewHeight(CouponActivity.this, couponList1);
						Photo.setListViewHeight(CouponActivity.this, couponList2);
						
						// Each lLine view shows only when its list has entries. For example, 3
						// usable and 0 used coupons show lLine1 and hide lLine2.
						if(coupons1.size()==0)
							lLine1.setVisibility(View.GONE);
						else
							lLine1.setVisibility(View.VISIBLE);
						
						if(coupons2.size()==0)
							lLine2.setVisibility(View.GONE);
						else 
							lLine2.setVisibility(View.VISIBLE);
					} else {
						// A non-zero resultCode leaves both lists as they were and only logs the
						// server message.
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
		// The analytics session starts here and ends in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
