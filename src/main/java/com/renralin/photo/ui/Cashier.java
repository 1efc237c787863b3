package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Order;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.network.PathPostfix;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台: shows the order handed over as "order" (an Order) or "billjson" (a Bill's JSON) and asks
 * the server to prepare the payment with order/alipay or order/wxpay-prepay. No payment SDK is
 * present, so a payment never completes: the screen says so and answers RESULT_CANCELED. Callers
 * take result code 1 as paid.
 */
public class Cashier extends Activity implements View.OnClickListener {
	private static final String TAG = "Cashier";
	private int orderId;
	private TextView tStatus;
	private Button bAlipay, bWeixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code;
		float payment;
		Order order = (Order) getIntent().getSerializableExtra("order");
		if (order != null) {
			orderId = order.getId();
			code = order.getCode();
			payment = order.getPayment();
		} else {
			Bill bill = new Bill();
			bill.setJsonString(getIntent().getStringExtra("billjson"));
			bill.initFromJsonString();
			// A bill from the server carries its numeric order id.
			orderId = Integer.parseInt(bill.getId());
			code = bill.getCode();
			payment = bill.getTotalMoney();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		TextView title = new TextView(this);
		title.setText("收银台");
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		root.addView(title);
		TextView tCode = new TextView(this);
		tCode.setText("订单号: " + code);
		root.addView(tCode);
		TextView tPayment = new TextView(this);
		tPayment.setText("应付金额: ￥" + String.format("%.2f", payment));
		root.addView(tPayment);
		bAlipay = new Button(this);
		bAlipay.setText("支付宝支付");
		bAlipay.setOnClickListener(this);
		root.addView(bAlipay);
		bWeixin = new Button(this);
		bWeixin.setText("微信支付");
		bWeixin.setOnClickListener(this);
		root.addView(bWeixin);
		tStatus = new TextView(this);
		root.addView(tStatus);
		setContentView(root);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		pay(v == bAlipay ? PathPostfix.ORDERALIPAY : PathPostfix.ORDERWEIXIN);
	}

	/**
	 * Asks the server for the payment of this order. Its answer would go to the payment SDK,
	 * which this build lacks, so the order stays unpaid.
	 */
	private void pay(final String postfix) {
		tStatus.setText("正在提交支付...");
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", orderId);
		AsyncUtil.getInstance().get(postfix, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d(TAG, postfix + ":" + response.toString());
					if (response.getInt("resultCode") == 0) {
						unpaid("支付未完成");
					} else {
						unpaid(response.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					unpaid("支付未完成");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				unpaid("网络错误，支付未完成");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				unpaid("网络错误，支付未完成");
			}
		});
	}

	private void unpaid(String msg) {
		tStatus.setText(msg);
		Photo.Toast(this, msg);
		setResult(RESULT_CANCELED);
	}
}
