/*
 * Fills a pull-to-refresh list with discovery entries fetched from the "discovery/list" endpoint.
 * onCreateView inflates the layout, builds the list and its FindAdapter, then starts the request.
 * The JSON reply is parsed with Gson and handed to the adapter only when its resultCode is 0.
 * Pulling down waits two seconds on the hosting MainActivity's handler and repeats the request,
 * while pulling up only resets the list's indicators.
 */
package com.renralin.photo.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.FindAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.FindInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTab extends Fragment implements View.OnClickListener{
	
	private MainActivity activity;
	private View view;
	private FindAdapter mFindAdapter;
	private XListView mListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.find_tab, container, false);
		activity = (MainActivity) getActivity();
		// initView must run first, because the request's callback writes into mFindAdapter, which
		// initView creates.
		initView();
		initData();
		return view;
	}

	private void initData() {
		MyRequestParams params=new MyRequestParams();
		// The session key is sent only when one is set; with an empty key the request goes without
		// it.
		if(PhotoApplication.sessionKey.length()!=0)
		{
			params.put("sessionKey",PhotoApplication.sessionKey);
		}
		AsyncUtil.getInstance().get("discovery/list", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					Utils.println("paper:" + response.toString());
					
					int resultCode=response.getInt("resultCode");
					// Any other resultCode is dropped silently and the list keeps its current
					// rows.
					if(resultCode==0)
					{
						Gson gson = new GsonBuilder().create();  
						// The anonymous TypeToken keeps the generic argument, so Gson builds a
						// BaseResponse<FindInfo> rather than a raw type.
						Type type = new TypeToken<BaseResponse<FindInfo>>(){}.getType();  
						BaseResponse<FindInfo> res = gson.fromJson(response.toString(), type);
						List<FindInfo> mDatas = res.getData();
						mFindAdapter.setDatas(mDatas);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		mListView = (XListView)view.findViewById(R.id.id_find_listview);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			private void onLoad() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(getString(R.string.just));
			}
			
			@Override
			public void onRefresh() {
				// After the 2000 ms delay the request is reissued and the indicators are stopped
				// at once, before its reply arrives.
				activity.mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						initData();
						onLoad();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadMore() {
				// There is no paging here; load-more only clears the indicators.
				onLoad();
				
			}
		});
		mFindAdapter = new FindAdapter(activity);
		mListView.setAdapter(mFindAdapter);

	}

	@Override
	public void onClick(View v) {
		
	}

	
}
