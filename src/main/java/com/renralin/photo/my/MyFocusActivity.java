/*
 * Lists the users the current user follows, using the same pull-to-refresh and load-more pattern
 * as the fans screen but built on BaseActivity. It uses BaseActivity's title, handler and justInfo
 * fields. The layout is set before super.onCreate, and title is used only after that call.
 */
package com.renralin.photo.my;

import android.os.Bundle;

import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.FocusAdapter;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.ui.XListView;

/**
 * 我的关注
 */
public class MyFocusActivity extends BaseActivity {

	private XListView mFocusList;
	private FocusManager mFocusManager;
	private FocusAdapter mFocusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_focus);
		super.onCreate(savedInstanceState);
		title.setText("我的关注");
		mFocusList = (XListView) findViewById(R.id.lv_my_attention);
		mFocusList.setPullLoadEnable(true);
		mFocusList.setPullRefreshEnable(true);
		mFocusList.setHeaderDividersEnabled(false);
		mFocusList.setDivider(null);
		mFocusList.setDividerHeight(0);
		// Each gesture waits 2 seconds, calls getFocusList with true to refresh or false to load
		// more, and then stops both indicators immediately.
		mFocusList.setXListViewListener(new XListView.IXListViewListener() {

			private void onLoad() {
				mFocusList.stopRefresh();
				mFocusList.stopLoadMore();
				mFocusList.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFocusManager.getFocusList(mFocusAdapter,true);
						onLoad();
					}
				}, 2000);

			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFocusManager.getFocusList(mFocusAdapter,false);
						onLoad();						
					}
				}, 2000);
			}

		});

		// The id here comes from the static PhotoApplication.myId, not from app.getMyInfo() as on
		// the fans screen. The first load passes true.
		mFocusAdapter = new FocusAdapter(this, PhotoApplication.myId);
		mFocusList.setAdapter(mFocusAdapter);
		mFocusManager = new FocusManager(PhotoApplication.myId);
		mFocusManager.getFocusList(mFocusAdapter,true);
	}
}
