/*
 * Lists the current user's posts in a pull-to-refresh list. A PublishManager built from
 * PhotoApplication.myId fetches posts into the PublishAdapter: once on creation with true, again
 * with true on pull-down and with false on pull-up. Each pull waits two seconds before fetching
 * and stopping the indicators.
 */
package com.renralin.photo.ui;

import android.os.Bundle;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PublishManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PublishAdapter;
import com.renralin.photo.base.BaseActivity;

public class MyPublishActivity extends BaseActivity {

	private XListView mPublishList;
	private PublishAdapter mPublishAdapter;
	private PublishManager mPublishManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_publish);
		super.onCreate(savedInstanceState);
		title.setText("我的发布");
		mPublishList = (XListView)findViewById(R.id.list);
		mPublishList.setPullLoadEnable(true);
		mPublishList.setPullRefreshEnable(true);
		mPublishList.setXListViewListener(new XListView.IXListViewListener() {
			
			private void onLoad() {
				mPublishList.stopLoadMore();
				mPublishList.stopRefresh();
				mPublishList.setRefreshTime(justInfo);
			}
			
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The indicators stop right after the fetch starts, not when its reply
						// lands.
						mPublishManager.getCustomerPost(mPublishAdapter,true);
						onLoad();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPublishManager.getCustomerPost(mPublishAdapter,false);
						onLoad();
					}
				}, 2000);
				
			}
		});
		mPublishAdapter = new PublishAdapter(this);
		mPublishList.setAdapter(mPublishAdapter);
		// This is assigned after the listener is set, but the listener's callbacks run only after
		// a pull and a 2 s delay, by which time the field is assigned.
		mPublishManager = new PublishManager(PhotoApplication.myId);
		//第一次访问
		mPublishManager.getCustomerPost(mPublishAdapter,true);
		
	
	}
}
