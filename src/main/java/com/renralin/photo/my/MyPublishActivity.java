/*
 * Shows the current user's posts, which PublishManager fetches for PhotoApplication.myId and
 * places into the adapter. The first call and pull-to-refresh pass true, while load-more passes
 * false. Both pull actions wait two seconds on the inherited handler before calling the manager.
 */
package com.renralin.photo.my;

import android.os.Bundle;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PublishManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PublishAdapter;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.ui.XListView;

/**
 * 我的发布
 * 
 */
public class MyPublishActivity extends BaseActivity {
	private XListView mPublishList;
	private PublishAdapter mPublishAdapter;
	private PublishManager mPublishManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_publish);
		super.onCreate(savedInstanceState);
		title.setText("我的发布");

		mPublishList = (XListView) findViewById(R.id.list);

		mPublishList.setPullLoadEnable(true);
		mPublishList.setPullRefreshEnable(true);
		mPublishList.setXListViewListener(new XListView.IXListViewListener() {
			// Called right after the fetch is started, so the spinners stop before its data
			// arrives.
			private void onLoad() {
				mPublishList.stopLoadMore();
				mPublishList.stopRefresh();
				mPublishList.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					public void run() {
						mPublishManager.getCustomerPost(mPublishAdapter, true);
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					public void run() {
						mPublishManager.getCustomerPost(mPublishAdapter, false);
						onLoad();
					}
				}, 2000);
			}
		});

		mPublishAdapter = new PublishAdapter(this);
		mPublishList.setAdapter(mPublishAdapter);

		// Created after the listener is registered. The listener only reaches it from delayed pull
		// callbacks, which cannot run before onCreate finishes.
		mPublishManager = new PublishManager(PhotoApplication.myId);
		mPublishManager.getCustomerPost(mPublishAdapter, true);
	}
}
