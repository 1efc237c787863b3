/*
 * Shows the user's tasks, which the shared TaskManager instance fetches into mTaskAdapter. It
 * fetches once in onCreate and again on each pull-to-refresh after a two-second delay. Load-more
 * is disabled.
 */
package com.renralin.photo.my;

import android.os.Bundle;

import com.renralin.photo.R;
import com.renralin.photo.TaskManager;
import com.renralin.photo.adapter.TaskAdapter;
import com.renralin.photo.base.BaseActivity;
import com.renralin.photo.ui.XListView;

public class MyTaskActivity extends BaseActivity {
	private XListView mTaskList;
	private TaskAdapter mTaskAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_task);
		super.onCreate(savedInstanceState);
		title.setText("我的任务");
		
		mTaskList = (XListView) findViewById(R.id.lv_my_task);

		mTaskList.setPullLoadEnable(false);
		mTaskList.setPullRefreshEnable(true);
		mTaskList.setHeaderDividersEnabled(false);
		mTaskList.setXListViewListener(new XListView.IXListViewListener() {

			private void onLoad() {
				mTaskList.stopRefresh();
				mTaskList.stopLoadMore();
				mTaskList.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					public void run() {
						TaskManager.getInstance().getTask(mTaskAdapter);
						// Runs right after the fetch is started, so the spinner stops before the
						// tasks arrive.
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
			}
		});

		mTaskAdapter = new TaskAdapter(this);
		mTaskList.setAdapter(mTaskAdapter);
		// The adapter must exist before this call, since getTask receives it to fill.
		TaskManager.getInstance().getTask(mTaskAdapter);
	}
}
