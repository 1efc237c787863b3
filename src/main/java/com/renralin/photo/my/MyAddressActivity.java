/*
 * Shows the addresses returned for the current session in a pull-to-refresh list and opens the
 * address editor. Each resume and each pull refresh calls load(), which requests "address/list". A
 * successful reply empties and refills the shared mDataSource list that the adapter reads, then
 * notifies the adapter. The add button opens the editor in add mode, and startAddressActivity can
 * also open it in edit mode by copying an Address's fields into the intent. Analytics sessions are
 * opened and closed in onResume and onPause.
 */
package com.renralin.photo.my;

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
import com.renralin.photo.ui.AdapterAddress;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity  extends Activity implements View.OnClickListener{
	/**
	 * The adapter is built on this same list object, so load() changes it in place with clear and
	 * add; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Address> mDataSource = new ArrayList<Address>();
    private AdapterAddress mAdapter;
    private XListView mlistView;
	private Button btnadd=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address);
		
		findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.id_back).setOnClickListener(this);
		findViewById(R.id.icld).setVisibility(View.VISIBLE);
		btnadd=(Button)findViewById(R.id.id_add_address);
		btnadd.setVisibility(View.VISIBLE);
		btnadd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startAddressActivity(MyAddressActivity.this, true, null);
			}
		});
        mlistView = (XListView) findViewById(R.id.lv_my_address);
        mlistView.setPullRefreshEnable(true);
        // Load-more is off, so in practice only a pull refresh reaches the listener.
        mlistView.setPullLoadEnable(false);
        mlistView.setXListViewListener(new XListView.IXListViewListener(){
            // Ends both the refresh and the load-more indicators, and sets the shown refresh time
            // to the "just" string resource.
            private void onLoad() {
                mlistView.stopRefresh();
                mlistView.stopLoadMore();
                String string=getString(R.string.just);
                mlistView.setRefreshTime(string);
            }

            @Override
            public void onRefresh() {
            	load();
                // load() only starts an asynchronous request, so the indicator stops before the
                // reply arrives and the list is refilled.
                onLoad();
            }

            @Override
            public void onLoadMore() {
            	load();
                onLoad();
            }
        });
        mAdapter=new AdapterAddress(this,mDataSource);
        mlistView.setAdapter(mAdapter);
        
	}
 public void load()
 {
     MyRequestParams params = new MyRequestParams();
     // The session key is sent only when it is non-empty; otherwise the request goes out without
     // it.
     if(PhotoApplication.sessionKey.length()!=0)
    	 params.put("sessionKey", PhotoApplication.sessionKey);
     AsyncUtil.getInstance().get("address/list", params, new JsonHttpResponseHandler(){
         @Override
         public void onSuccess(int statusCode, Header[] headers, JSONObject response) { 
         	try {
         		Utils.println("address:"+response.toString());
         		// "result" is read before the code is checked, so a reply that lacks it throws
         		// JSONException, which is only printed, even when resultCode is 0.
         		String result = response.getString("result");
           		int resultCode = response.getInt("resultCode");
         		// A resultCode of 0 replaces the list; any other code shows the server's "result"
         		// text as a toast and leaves the list unchanged.
         		if (resultCode == 0) {
         			mDataSource.clear();
         			JSONArray data = response.getJSONArray("data");
         			for (int i = 0; i < data.length(); i++) {
						JSONObject jsonAddress = data.getJSONObject(i);
					    Address address = new Address(jsonAddress);
					    mDataSource.add(address);
					}
         			mAdapter.notifyDataSetChanged();
         		}else{
         			DialogUtil.ShowToast(MyAddressActivity.this, result);	
         		}
         	} catch (JSONException e) {
         		e.printStackTrace();
         	}
         }
     });
 }
	/**
	 * With isadd true only the flag is sent; with false every field of addr is copied into extras,
	 * so addr must be non-null in edit mode.
	 */
	public void startAddressActivity(Context context,boolean isadd,Address addr){
		Intent intent = new Intent(context,AddAddressActivity.class);
		intent.putExtra("is_add_address", isadd);
		if(!isadd){
			intent.putExtra("id", addr.mId);
			intent.putExtra("recipient", addr.mRecipient);
			intent.putExtra("mobile", addr.mMobile);
			intent.putExtra("state", addr.mState);
			intent.putExtra("city", addr.mCity);
			intent.putExtra("district", addr.mDistrict);
			intent.putExtra("statename", addr.mStateName);
			intent.putExtra("cityname", addr.mCityName);
			intent.putExtra("districtname", addr.mDistrictName);
			intent.putExtra("address", addr.mAddress);
		}
		context.startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows changes made in the address editor once the user comes
		// back.
		load();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	  protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }  
}
