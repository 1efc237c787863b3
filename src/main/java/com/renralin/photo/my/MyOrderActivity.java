/*
 * Shows the user's orders in a pull-to-refresh list that merges bills stored on the device with
 * pages from "order/list". mMaxOrderId is the paging cursor. At -1, the next successful response
 * clears the list and reloads the local bills before appending server rows. Any other value is
 * sent as "lastid" to fetch the next page. Refresh resets the cursor, load-more keeps it, and each
 * failure callback stops both spinners and shows a toast.
 */
package com.renralin.photo.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renralin.photo.BillManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.AdapterOrder;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	XListView orderListView;
	private AdapterOrder mAdapterOrder;

	/**
	 * Shared by reference with mAdapterOrder, so it is changed in place and then followed by
	 * notifyDataSetChanged().
	 */
	private List<Bill> mOrderDataSouce = new ArrayList<Bill>();
	private int mMaxOrderId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_order);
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
		mAdapterOrder = new AdapterOrder(MyOrderActivity.this, mOrderDataSouce);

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
		if (mMaxOrderId != -1) {
			params.put("lastid", mMaxOrderId);
		}
		params.put("type", "ALBUM_PHOTO");
		AsyncUtil.getInstance().get("order/list", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					orderListView.stopRefresh();
					orderListView.stopLoadMore();
					// Checked before the cursor is updated below, so the local bills (each with
					// its image list attached) load only on the first page after a reset.
					if (mMaxOrderId == -1) {
						mOrderDataSouce.clear();
						BillManager db = new BillManager(MyOrderActivity.this);
						List<Bill> list = db.getBillList("");
						for (Bill en : list) {
							en.setCartList(db.getBillImageList(en.getId()));
							mOrderDataSouce.add(en);
						}
					}
					// A missing key throws JSONException, which skips the rows below and lands in
					// the catch.
					int resultCode = response.getInt("resultCode");
					String result = response.getString("result");
					if (resultCode == 0) {// 成功
						Utils.println("获取订单列表：" + response.toString());
						JSONArray datas = response.getJSONArray("data");
						if (datas.length() > 0) {
							// E.g. a page ending with id 28 sets the cursor to 28, and the next
							// load-more sends lastid=28. An empty page leaves the cursor
							// unchanged, so if it is still -1 the next load starts over again.
							mMaxOrderId = datas.getJSONObject(datas.length() - 1).getInt("id");
						}
						for (int i = 0; i < datas.length(); i++) {
							JSONObject data = datas.getJSONObject(i);
							Bill en = new Bill();
							en.setJsonString(data.toString());
							en.initFromJsonString();
							mOrderDataSouce.add(en);
						}
					} else {
						Toast.makeText(MyOrderActivity.this, result, Toast.LENGTH_SHORT).show();
					}
					mAdapterOrder.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// Still notifies, so a clearing or local reload done before the parse error
					// reaches the screen.
					mAdapterOrder.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				onLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onLoadFailed();
			}
		});
	}

	/**
	 * Leaves the list and the cursor untouched, so a later load-more asks for the same page again.
	 */
	private void onLoadFailed() {
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		Toast.makeText(MyOrderActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
