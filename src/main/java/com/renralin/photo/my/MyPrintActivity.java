/*
 * Lets the user buy print points and see past orders. onCreate wires up the quantity controls,
 * requests the points-per-yuan rate from "item/print-point-price" and the order history from
 * "order/list", and reads the member level and discount from the application's PersonInfo. The
 * fields num, pointPerYuan and discount are shared: the price callback and onClick combine them
 * into the amount line. prepay() sends num times pointPerYuan to "order/add-print-point", then
 * opens Cashier with the returned order. A result code of 1 from Cashier shows a success toast and
 * reloads the order list.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.OrderAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Order;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrintActivity extends Activity implements View.OnClickListener {
	private TextView tPrice, tDiscount, tCount, tAmount, bPay;
	private EditText eNum;
	private XListView list;
	/**
	 * The quantity, never below 1. onClick parses it again from eNum on every click.
	 */
	private int num = 1;
	/**
	 * Stays 0 until the price request succeeds, so any amount shown or sent before then is 0
	 * points.
	 */
	private int pointPerYuan = 0;
	/**
	 * Price multiplier for the member level, where 1.0 means no discount. The member's value
	 * replaces this default at the end of onCreate.
	 */
	private double discount = 1.0;
	private OrderAdapter orderAdapter;
	/**
	 * Used to delay the pull-to-refresh reload.
	 */
	public Handler handler = new Handler();
	private String level;
	private int iDiscount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_print);

		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final String justInfo = getString(R.string.just);
		// The point count passed in by the caller. It is -1 if the extra is missing, and is then
		// shown as is.
		int count = getIntent().getIntExtra("count", -1);
		eNum = (EditText) findViewById(R.id.eNum);
		tCount = (TextView) findViewById(R.id.tCount);
		tPrice = (TextView) findViewById(R.id.tPrice);
		tDiscount = (TextView) findViewById(R.id.tDiscount);
		tAmount = (TextView) findViewById(R.id.tAmount);
		bPay = (Button) findViewById(R.id.bPay);
		View iSub = findViewById(R.id.iSub);
		View iPlus = findViewById(R.id.iPlus);

		iSub.setOnClickListener(this);
		iPlus.setOnClickListener(this);
		bPay.setOnClickListener(this);

		tCount.setText("可用打印点: " + count + "点");
		eNum.setText("" + num);
		// The callback reads discount, level and iDiscount, which are set only at the end of
		// onCreate. It still sees them because the response is delivered on the main thread after
		// onCreate returns.
		getPrice();

		list = (XListView) findViewById(R.id.list);
		// Load-more is off, matching the empty onLoadMore below, so the order list loads in one
		// request.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(true);
		list.setHeaderDividersEnabled(false);
		list.setDivider(null);
		list.setDividerHeight(0);
		list.setXListViewListener(new XListView.IXListViewListener() {
			private void onLoad() {
				list.stopRefresh();
				list.stopLoadMore();
				list.setRefreshTime(justInfo);
			}

			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					public void run() {
						// onLoad() runs right after the request is issued, so the spinner stops
						// before the data arrives. list() also stops it on success.
						list();
						onLoad();
					}
				}, 2000);
			}

			public void onLoadMore() {
			}
		});
		orderAdapter = new OrderAdapter(this);
		list.setAdapter(orderAdapter);
		list();

		PhotoApplication app = (PhotoApplication) MyPrintActivity.this.getApplication();
		PersonInfo myInfo = app.getMyInfo();
		this.discount = myInfo.mLevelDiscount;
		this.level = myInfo.mLevel;
		// Scales the discount to a whole number. 0.85 becomes 85 and shows as "85折", and 1.0
		// becomes 100 and shows "无". The value is rounded to the nearest whole number.
		iDiscount = (int) Math.round(this.discount * 100);
	}

	public void getPrice() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("item/print-point-price", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "item/print-point-price " + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						pointPerYuan = data.getInt("points_per_yuan");
						tPrice.setText("1元=" + pointPerYuan + "点");
						// An iDiscount of 100 means a multiplier of 1.0, which is shown as no
						// discount.
						if (iDiscount == 100) {
							tDiscount.setText("无");
						} else {
							tDiscount.setText(level+" "+iDiscount+"折");
						}
						// E.g. discount 0.85, num 3 and pointPerYuan 10 show ￥2.55 for 30 points.
						tAmount.setText("￥" + String.format("%.2f", discount * num) + getString(R.string.yuan) + "="
								+ pointPerYuan * num + "点");
					} else {
						Photo.Toast(MyPrintActivity.this, response.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void list() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("order/list", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "order/list:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {// 成功
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse<Order>>() {
						}.getType();
						BaseResponse<Order> res = gson.fromJson(response.toString(), type);
						// Replaces the adapter's whole data set rather than appending to it.
						orderAdapter.setData(res.getData());
						orderAdapter.notifyDataSetChanged();

						list.stopRefresh();
						list.stopLoadMore();
					} else {
						Photo.Toast(MyPrintActivity.this, response.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void prepay() {

		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		// The amount is in points. E.g. num 3 at 10 points per yuan sends 30.
		params.put("amount", num * pointPerYuan);
		AsyncUtil.getInstance().get("order/add-print-point", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "order/add-print-point:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {// 成功
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse2<Order>>() {
						}.getType();
						BaseResponse2<Order> res = gson.fromJson(response.toString(), type);
						Order order = res.getData();
						Bundle b = new Bundle();
						b.putSerializable("order", order);
						// Uses request code 1. The result is handled in onActivityResult.
						Photo.startForResult(MyPrintActivity.this, Cashier.class, 1, b);
					} else {
						String result = response.getString("result");
						Photo.Toast(MyPrintActivity.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. A value of 1 means payment succeeded, so the order list
		// is reloaded to show the new order.
		if (resultCode == 1) {
			Photo.Toast(MyPrintActivity.this, "支付成功");
			list();
		}
	}

	@Override
	public void onClick(View v) {
		// 输入框里输入的数量
		try {
			// Values below 1 become 1, and a non-number leaves num at its previous value. E.g.
			// typing 0 gives 1, then tapping minus gives 0, which is clamped back to 1.
			num = Math.max(1, Integer.parseInt(eNum.getText().toString().trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (v.getId() == R.id.bPay) {
			// Pay uses the quantity just parsed, without redrawing the amount line.
			prepay();
		} else {
			if (v.getId() == R.id.iSub) {
				num--;
				if (num < 1) {
					num = 1;
				}
			} else if (v.getId() == R.id.iPlus) {
				num++;
			}

			eNum.setText("" + num);
			tAmount.setText("￥" + String.format("%.2f", discount * num) + getString(R.string.yuan) + "="
					+ pointPerYuan * num + "点");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
