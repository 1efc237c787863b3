/*
 * Shows the user's orders in an XListView with pull-to-refresh and load-more. mMaxOrderId is the
 * paging cursor: at -1, loadOrderList sends no lastid, and the response clears the list and fills
 * it first with bills stored locally through BillManager, then with server rows. Each successful
 * page moves the cursor to the id of its last row, and the next load-more sends that id as lastid.
 * Refresh resets the cursor to -1, and failures stop both spinners and show a toast.
 */
package com.renralin.photo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.renralin.photo.BillManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements OnClickListener {

	/**
	 * Backing list shared with AdapterOrder; the response callbacks change it and then call
	 * notifyDataSetChanged.
	 */
	private List<Bill> mOrderDataSouce = new ArrayList<Bill>();
	private AdapterOrder mAdapterOrder;
	private int mMaxOrderId = -1;
	XListView orderListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order);
		super.onCreate(savedInstanceState);
		title.setText("我的订单");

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
				// Resetting the cursor makes the next response count as the first page, so the
				// list is rebuilt.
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
		mAdapterOrder = new AdapterOrder(this, mOrderDataSouce);
		orderListView.setAdapter(mAdapterOrder);

		loadOrderList();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	private void loadOrderList() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		// lastid is sent only after a page has set the cursor.
		if (mMaxOrderId != -1) {
			params.put("lastid", mMaxOrderId);
		}
		// Every request asks only for ALBUM_PHOTO orders.
		params.put("type", "ALBUM_PHOTO");
		AsyncUtil.getInstance().get("order/list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Both spinners stop before any parsing, so they stop even when the
							// JSON turns out to be invalid.
							orderListView.stopRefresh();
							orderListView.stopLoadMore();
							// The list is cleared only when the response arrives, so the old rows
							// stay visible while a refresh is running.
							if (mMaxOrderId == -1) {
								mOrderDataSouce.clear();
								// the first page starts with the locally stored bills
								BillManager db = new BillManager(OrderActivity.this);
								List<Bill> list = db.getBillList("");
								for (Bill en : list) {
									en.setCartList(db.getBillImageList(en.getId()));
									mOrderDataSouce.add(en);
								}
							}
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");

							if (resultCode == 0) {
								Utils.println("获取订单列表："
										+ response.toString());
								JSONArray datas = response
										.getJSONArray("data");
								// With returned ids 50, 49, 48 the cursor becomes 48. An empty
								// page leaves it unchanged, so the next load-more sends the same
								// lastid.
								if (datas.length() > 0) {
									mMaxOrderId = datas.getJSONObject(
											datas.length() - 1).getInt("id");
								}
								for (int i = 0; i < datas.length(); i++) {
									JSONObject data = datas.getJSONObject(i);
									Bill en = new Bill();
									en.setJsonString(data.toString());
									en.initFromJsonString();
									mOrderDataSouce.add(en);
								}
							} else {
								// The adapter is still notified below, since the local bills may
								// already have been added.
								Toast.makeText(OrderActivity.this, result,
										Toast.LENGTH_SHORT).show();
							}
							mAdapterOrder.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// Also notified here, because the local bills may have been added
							// before the exception was thrown.
							mAdapterOrder.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Both failure overloads, one with a JSON error body and one with a plain
						// string body, end the same way.
						onLoadFailed();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						onLoadFailed();
					}

				});
	}

	private void onLoadFailed() {
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		Toast.makeText(OrderActivity.this, "获取订单列表失败",
				Toast.LENGTH_SHORT).show();
	}

}
