/*
 * Shows the lottery records for the id passed in the launching intent, in a list with
 * pull-to-refresh and load-more. LotteryListManager fills the adapter. The initial load and
 * refresh pass true, and load-more passes false. Both gestures wait 2000 ms before requesting. The
 * list's spinners are stopped as soon as the request is issued, not when data arrives.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.LotteryListManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.LotteryListAdapter;

public class LotteryListActivity extends Activity implements View.OnClickListener{
	private Handler mHandler;
	private XListView mList;
	private LotteryListAdapter adapter;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_list);
		mHandler = new Handler();
		// May be null if the launching intent has no "id" extra; it is passed to every request
		// unchanged.
		id=getIntent().getStringExtra("id");
		initView();
	}
	
	private void initView() {
		final String justInfo=getString(R.string.just);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("抽奖记录");
		mList = (XListView) findViewById(R.id.mList);
		mList.setPullLoadEnable(true);
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LotteryListManager.getInstance().getHomePost(adapter, true,id);
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LotteryListManager.getInstance().getHomePost(adapter, false,id);
						onLoad();
					}
				}, 2000);
			}
			private void onLoad() {
				mList.stopRefresh();
				mList.stopLoadMore();
				mList.setRefreshTime(justInfo);
			}
		});
		// The adapter is created after the listener is set; this is safe because the listener only
		// runs on a later gesture.
		adapter = new LotteryListAdapter(this);
		mList.setAdapter(adapter);
		LotteryListManager.getInstance().getHomePost(adapter, true,id);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
}
