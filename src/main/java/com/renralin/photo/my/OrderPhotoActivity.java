/*
 * Lists the user's album-photo orders in a pull-to-refresh, load-more XListView and lets the user
 * pick a photo from one order, returning its URL to the activity that started this one.
 * loadOrderList pages through "order/list" with mMaxOrderId as a cursor: -1 asks for the first
 * page and clears the list when the reply arrives, while any other value is sent as lastid so the
 * new page is appended. Tapping an order opens OrderPhotoViewActivity with that order's items.
 * When the viewer returns RESULT_OK, its "imageurl" is passed on through setResult and this
 * activity finishes.
 */
package com.renralin.photo.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.OrderPhotoAdapter;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.OrderInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPhotoActivity extends BaseActivity {
	private OrderPhotoAdapter adapter;
	/**
	 * Request code that links onActivityResult to the viewer opened from an item click.
	 */
	private static final int REQUEST_ID=10;
	/**
	 * Paging cursor holding the id of the last order received; -1 means the next response starts a
	 * fresh list.
	 */
	private int mMaxOrderId = -1;
	private List<OrderInfo> orders = new ArrayList<OrderInfo>();
	XListView orderListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_photo);
		super.onCreate(savedInstanceState);
		title.setText("订单照片列表");
		orderListView = (XListView) findViewById(R.id.listview);
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);
		orderListView.setRefreshTime(justInfo);
		orderListView.setXListViewListener(new XListView.IXListViewListener() {

			private void onLoad() {
				orderListView.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				// Resetting the cursor makes the next response replace the list instead of adding
				// to it.
				mMaxOrderId = -1;
				onLoad();
				loadOrderList();

			}

			@Override
			public void onLoadMore() {
				onLoad();
				loadOrderList();
			}
		});

		adapter = new OrderPhotoAdapter(this, orders);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderPhotoActivity.this, OrderPhotoViewActivity.class);
				// position is offset by the list header
				intent.putExtra("data", (Serializable)orders.get(position-1).items);
				startActivityForResult(intent, REQUEST_ID);
			}
		});

		loadOrderList();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass the chosen image URL back to the caller
		if(resultCode == RESULT_OK && requestCode == REQUEST_ID){
			if(resultCode==RESULT_OK){
				Intent intent=new Intent();
				intent.putExtra("imageurl", data.getStringExtra("imageurl"));
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}

	private void loadOrderList() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		if (mMaxOrderId != -1) {
			params.put("lastid", mMaxOrderId);
		}
		params.put("type", "ALBUM_PHOTO");
		AsyncUtil.getInstance().get("order/list", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
						try {
							orderListView.stopRefresh();
							orderListView.stopLoadMore();
							// The list is cleared when the reply arrives rather than when the
							// request is sent, so old rows stay visible while a refresh is
							// running.
							if (mMaxOrderId == -1) {
								orders.clear();
								adapter.notifyDataSetChanged();
							}
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode == 0) {
								Utils.println("获取订单列表：" + response.toString());
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse<OrderInfo>>() {}.getType();
								BaseResponse res = gson.fromJson(response.toString(), type);
								List<OrderInfo> bills = res.getData();
								// The cursor only moves on a non-empty page. With ids [30, 28, 25]
								// it becomes 25 and the next load-more sends lastid=25; an empty
								// page leaves it unchanged, so the next load-more asks for the
								// same page again.
								if (bills.size() > 0) {
									mMaxOrderId = bills.get(bills.size() - 1).id;
								}
								for (OrderInfo bill : bills) {
									orders.add(bill);
								}

								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(OrderPhotoActivity.this, result, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Runs after success and after failure, so the refresh and load-more
					// indicators also stop when the request fails.
					@Override
					public void onFinish() {
						orderListView.stopRefresh();
						orderListView.stopLoadMore();
					}
				});
	}
}
