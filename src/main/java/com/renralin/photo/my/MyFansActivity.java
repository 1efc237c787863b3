/*
 * Shows the signed-in user's fans in a pull-to-refresh list. initView wires the XListView to a
 * FansManager and a FansAdapter, both keyed by the user's id from the application, and starts the
 * first load. Pull-down refresh and pull-up load-more both go back through the same manager call.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renralin.photo.FansManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.FansAdapter;
import com.renralin.photo.ui.XListView;

public class MyFansActivity extends Activity implements View.OnClickListener {
	private View back;
	private XListView mFansList;
	private FansManager mFansManager;
	protected PhotoApplication app;
	private FansAdapter mFansAdapter;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fans);
		app = (PhotoApplication) getApplication();
		mHandler = new Handler();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("我的粉丝");
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		mFansList = (XListView) findViewById(R.id.listview);
		mFansList.setDivider(null);
		mFansList.setDividerHeight(0);
		mFansList.setHeaderDividersEnabled(false);
		mFansList.setPullLoadEnable(true);
		mFansList.setPullRefreshEnable(true);
		// Both gestures wait 2 seconds on the main-thread handler and call getFocusList, with true
		// for refresh and false for load-more. They then stop the list's indicators at once,
		// without waiting on any callback from the manager.
		mFansList.setXListViewListener(new XListView.IXListViewListener() {

			// Stops both indicators together, since either gesture may be the one in progress, and
			// stamps the refresh time with the "just" string.
			private void onLoad() {
				mFansList.stopRefresh();
				mFansList.stopLoadMore();
				mFansList.setRefreshTime(getString(R.string.just));
			}

			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFansManager.getFocusList(mFansAdapter,true);
						onLoad();
					}
				}, 2000);

			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFansManager.getFocusList(mFansAdapter,false);
						onLoad();						
					}
				}, 2000);
			}

		});

		// The listener reads mFansManager and mFansAdapter only when a gesture fires, so creating
		// them after registering it works. The initial call passes true, like a refresh.
		mFansAdapter = new FansAdapter(this,app.getMyInfo().mId);
		mFansList.setAdapter(mFansAdapter);
		mFansManager = new FansManager(app.getMyInfo().mId);
		mFansManager.getFocusList(mFansAdapter,true);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; any other click is ignored.
		if (v == back) {
			finish();
		}
	}

}
