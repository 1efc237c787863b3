/*
 * Lists the user's addresses from address/list in a pull-to-refresh list, and opens
 * AddressActivity to add or edit one. load runs on every onResume and on each pull. On resultCode
 * 0 it refills the list that the adapter holds and notifies it; any other code shows the server's
 * result text as a toast.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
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

public class ChoiseAddress extends Activity implements View.OnClickListener {
	private AdapterAddress mAdapter;
	private XListView mlistView;
	/**
	 * Shared by reference with AdapterAddress, so load changes it in place instead of replacing
	 * it.
	 */
	private List<Address> mDataSource = new ArrayList<Address>();
	private Button btnadd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tab_address);
		findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.id_back).setOnClickListener(this);
		findViewById(R.id.icld).setVisibility(View.VISIBLE);
		btnadd = (Button) findViewById(R.id.id_add_address);
		btnadd.setVisibility(View.VISIBLE);
		btnadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAddressActivity(ChoiseAddress.this, true, null);
			}
		});
		mlistView = (XListView) findViewById(R.id.lv_my_address);
		mlistView.setPullRefreshEnable(true);
		// Load-more is disabled because one request returns the whole list.
		mlistView.setPullLoadEnable(false);

		mlistView.setXListViewListener(new XListView.IXListViewListener() {

			// Runs right after load() is issued, not when the response arrives, so the refresh
			// indicator stops before the data is shown.
			private void onLoad() {
				mlistView.stopRefresh();
				mlistView.stopLoadMore();
				String justInfo = getString(R.string.just);
				mlistView.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				load();
				onLoad();
			}

			@Override
			public void onLoadMore() {
                load();
				onLoad();
			}
		});
		mAdapter = new AdapterAddress(this, mDataSource);
		mlistView.setAdapter(mAdapter);

	}

	public void load() {
		MyRequestParams params = new MyRequestParams();
		// The session key is sent only when it is non-empty.
		if (PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}

		AsyncUtil.getInstance().get("address/list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Utils.println("address:" + response.toString());

							String result = response.getString("result");
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								// Cleared only after a success code, so a failed request keeps the
								// old entries and a refresh replaces rather than appends.
								mDataSource.clear();
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonAddress = data
											.getJSONObject(i);
									Address address = new Address(jsonAddress);
									mDataSource.add(address);
								}
								mAdapter.notifyDataSetChanged();
							} else {
								DialogUtil.ShowToast(ChoiseAddress.this, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * For an add, only the flag is sent. For an edit, address must be non-null, and its id, names,
	 * region codes and text are copied into extras for AddressActivity.
	 */
	public void startAddressActivity(Context context, boolean isAdd,
			Address address) {
		Intent intent = new Intent(context, AddressActivity.class);
		intent.putExtra("is_add_address", isAdd);
		if (!isAdd) {
			intent.putExtra("id", address.mId);
			intent.putExtra("recipient", address.mRecipient);
			intent.putExtra("mobile", address.mMobile);
			intent.putExtra("state", address.mState);
			intent.putExtra("city", address.mCity);
			intent.putExtra("district", address.mDistrict);
			intent.putExtra("statename", address.mStateName);
			intent.putExtra("cityname", address.mCityName);
			intent.putExtra("districtname", address.mDistrictName);
			intent.putExtra("address", address.mAddress);
		}
		context.startActivity(intent);
	}

	/**
	 * Reloading here picks up changes made in AddressActivity when the user comes back. The
	 * MobclickAgent call is paired with the one in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		load();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back control is handled here; the add button has its own listener.
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
