/*
 * Shows a topic list with pull-to-refresh and load-more, and acts as its own list listener.
 * TopicManager fills the adapter, with true for the first load and for refresh and false for
 * load-more. Each pull waits 2000 ms on a Handler before issuing the request and then stops both
 * indicators.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renralin.photo.R;
import com.renralin.photo.TopicManager;
import com.renralin.photo.adapter.TopicListAdapter;

public class TopicListActivity extends Activity implements XListView.IXListViewListener {

	private XListView mPostList;
	private Handler mHandler;

	private TopicListAdapter mAdapter;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		initView();
	}

	private void initView() {
		// A Handler created here in onCreate is bound to the main thread's looper, so the delayed
		// runnables run on the UI thread and can touch the list.
		mHandler = new Handler();
		back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(onClickListener);
		mPostList = (XListView) findViewById(R.id.topic_list);
		mPostList.setHeaderDividersEnabled(false);
		mPostList.setPullRefreshEnable(true);
		mPostList.setPullLoadEnable(true);
		mPostList.setXListViewListener(this);
		mAdapter = new TopicListAdapter(this);
		mPostList.setAdapter(mAdapter);
		TopicManager.getInstance().getTopicList(mAdapter, true);
	}

	@Override
	public void onRefresh() {
		Log.d("11111", "onRefresh");
		// The request and the indicator reset are both delayed by 2000 ms, so the refresh header
		// stays visible for at least that long.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TopicManager.getInstance().getTopicList(mAdapter, true);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.d("11111", "onLoadMore");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing false marks this as a load-more rather than a refresh of the list.
				TopicManager.getInstance().getTopicList(mAdapter, false);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * This stops both the refresh and the load-more indicators, whichever one was active, and
	 * stamps the refresh time.
	 */
	private void onLoad() {
		mPostList.stopRefresh();
		mPostList.stopLoadMore();
		mPostList.setRefreshTime(getString(R.string.just));
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}
		}
	};

}
