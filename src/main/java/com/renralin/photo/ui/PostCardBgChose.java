/*
 * Lets the user pick a background from a pull-to-refresh grid. initView hides the back arrow,
 * turns the header's right text into a cancel button that finishes the screen, and attaches a
 * PostCardBg1Adapter whose items are loaded through PostCardBGManager.getBackgroundList. The flag
 * passed is true for the first load and pull-down and false for pull-up, and the refresh indicator
 * is closed as soon as that call returns.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renralin.photo.PostCardBGManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostCardBg1Adapter;

/**
 *  选择背景
 *  
 */
public class PostCardBgChose extends Activity{

	private GridView bgGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	private PostCardBg1Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albums_background);
		initView();
	}
	private void initView(){
		View back = findViewById(R.id.back);
		// With the back arrow hidden, the right header text "取消" (cancel) is the header's way out
		// of this screen.
		back.setVisibility(View.GONE);
		TextView tHeadTitle = (TextView) findViewById(R.id.title);
		tHeadTitle.setText("选择背景");
		TextView tRight = (TextView) findViewById(R.id.tRight);
		tRight.setText("取消");
		tRight.setVisibility(View.VISIBLE);
		tRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.bgGridView);
		bgGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				PostCardBGManager.getInstance().getBackgroundList(adapter, true);
				onLoad();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				PostCardBGManager.getInstance().getBackgroundList(adapter, false);
				onLoad();
			}
			private void onLoad() {
				mPullRefreshGridView.onRefreshComplete();
			}
		});
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("未获取到数据");
		// When the adapter is empty, the grid shows "未获取到数据" (no data received) in its place.
		mPullRefreshGridView.setEmptyView(tv);
		adapter = new PostCardBg1Adapter(this);
		bgGridView.setAdapter(adapter);
		// Initial load with the true flag, made once the adapter is attached to the grid.
		PostCardBGManager.getInstance().getBackgroundList(adapter, true);
	}
	
}
