/*
 * Lets the user buy print points: it shows the available points from the "count" extra, fetches
 * the price per yuan, lists past orders and creates a new order for the Cashier screen. getPrice
 * fills pointPerYuan and the price labels, onClick turns the eNum text and the plus and minus
 * buttons into num and recomputes the amount, and Pay sends num * pointPerYuan points to
 * order/add-print-point. A result code of 1 from Cashier reloads the order list.
 */
package com.renralin.photo.ui;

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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyPrintActivity extends Activity implements View.OnClickListener {
	private EditText eNum;
	private TextView tCount;
	private TextView tPrice;
	private TextView tDiscount;
	private TextView tAmount;
	private TextView bPay;
	private XListView list;
	private String level;
	private OrderAdapter orderAdapter;
	/**
	 * Quantity being bought; after each click it is at least 1.
	 */
	private int num = 1;
	/**
	 * Stays 0 until the price request succeeds, so amounts shown earlier read 0 points.
	 */
	private int pointPerYuan = 0;
	private int iDiscount;

	/**
	 * Yuan charged per unit of num; 1.0 means no discount.
	 */
	private double discount = 1.0;
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyprint);

		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String justInfo =getString(R.string.just);

		// -1 when the extra is missing, and shown as is.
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
		eNum.setText(num + "");

		getPrice();
		list = (XListView) findViewById(R.id.list);
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(true);
		list.setHeaderDividersEnabled(false);
		list.setDivider(null);
		list.setDividerHeight(0);
		list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The refresh waits 2000 ms, then calls list(), which only sends the request, so
				// onLoad ends the refresh animation before the new orders arrive.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						list();
						onLoad();

					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
			}

			private void onLoad() {
				list.stopRefresh();
				list.stopLoadMore();
				list.setRefreshTime(justInfo);
			}

		});

		orderAdapter = new OrderAdapter(this);
		list.setAdapter(orderAdapter);
		list();

		// discount and level come from the stored PersonInfo and feed the discount label and every
		// amount.
		PhotoApplication app = (PhotoApplication) getApplication();
		PersonInfo myInfo = app.getMyInfo();
		discount = myInfo.mLevelDiscount;
		level = myInfo.mLevel;

		// Rounded to a whole number. For example, a discount of 0.5 gives 50, shown as "50折";
		// exactly 1.0 gives 100, shown as "无".
		iDiscount = (int) Math.round(discount * 100);

	}

	/**
	 * On resultCode 0 it reads data.points_per_yuan; otherwise the server's "result" text is
	 * toasted, and a JSONException is only printed.
	 */
	public void getPrice() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("item/print-point-price", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d("iphoto", "item/print-point-price "
									+ response.toString());

							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {

								JSONObject data = response
										.getJSONObject("data");
								pointPerYuan = data.getInt("points_per_yuan");
								tPrice.setText("1元=" + pointPerYuan + "点");
								if (iDiscount == 100) {
									tDiscount.setText("无");
								} else {
									tDiscount.setText(level + " " + iDiscount
											+ "折");
								}

								// For example discount 0.8, num 3 and 10 points per yuan give
								// "￥2.40", then R.string.yuan, then "=30点".
								tAmount.setText("￥"
										+ String.format("%.2f", discount * num)
										+ getString(R.string.yuan) + "="
										+ (pointPerYuan * num) + "点");

							} else {
								String result = response.getString("result");
								Photo.Toast(BuyPrintActivity.this, result);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * The whole response is parsed with Gson as BaseResponse<Order> and its data handed to the
	 * adapter; on failure the refresh indicator is left to onLoad.
	 */
	public void list() {

		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("order/list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d("iphoto", "order/list:" + response.toString());

							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {

								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse<Order>>() {
								}.getType();
								BaseResponse<Order> res = gson.fromJson(
										response.toString(), type);
								orderAdapter.setData(res.getData());
								orderAdapter.notifyDataSetChanged();
								list.stopRefresh();
								list.stopLoadMore();

							} else {
								String result = response.getString("result");
								Photo.Toast(BuyPrintActivity.this, result);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * The amount sent is in points, e.g. num 3 at 10 points per yuan sends 30; the reply is parsed
	 * as BaseResponse2 holding one Order, which is passed to Cashier as the Serializable "order"
	 * with request code 1.
	 */
	public void prepay() {

		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("amount", num * pointPerYuan);
		AsyncUtil.getInstance().get("order/add-print-point", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d("iphoto", "order/add-print-point:"
									+ response.toString());

							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse2<Order>>() {
								}.getType();
								BaseResponse2<Order> res = gson.fromJson(
										response.toString(), type);
								Order order = res.getData();

								Bundle bundle = new Bundle();
								bundle.putSerializable("order", order);
								Photo.startForResult(BuyPrintActivity.this,
										Cashier.class, 1, bundle);

							} else {
								String result = response.getString("result");
								Photo.Toast(BuyPrintActivity.this, result);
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

		// Only the result code is checked; requestCode is ignored.
		if (resultCode == 1) {
			Photo.Toast(this, "支付成功");
			list();
		}
	}

	@Override
	public void onClick(View v) {
		// 输入框里输入的数量
		try {
			// Math.max turns a typed 0 or negative value into 1; text that is not a number keeps
			// the previous num, and Pay uses this typed value without the plus or minus step.
			num = Math.max(1, Integer.parseInt(eNum.getText().toString().trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (v.getId() == R.id.bPay) {
			prepay();
			return;
		}

		if (v.getId() == R.id.iSub) {
			num--;
			if (num < 1) {
				num = 1;
			}

		} else if (v.getId() == R.id.iPlus) {
			num++;
		}

		// The amount follows num, which starts from the number typed into eNum.
		eNum.setText(num + "");
		tAmount.setText("￥" + String.format("%.2f", discount * num)
				+ getString(R.string.yuan) + "=" + (pointPerYuan * num)
				+ "点");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired so the analytics session spans
		// the visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
