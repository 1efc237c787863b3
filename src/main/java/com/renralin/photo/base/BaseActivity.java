/*
 * Base screen that wires a back button to finish() and offers a pull-to-refresh list whose two
 * gestures wait two seconds and then call the overridable list() hook. Subclasses fill the list by
 * implementing list() and passing each fetched page to updateList, which replaces the adapter data
 * when maxId is -1 and appends it otherwise.
 */
package com.renralin.photo.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.ui.XListView;

import java.util.List;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected PhotoApplication app;
	protected XListView listView;
	protected String justInfo;
	protected TextView title;

	public Handler handler = new Handler();
	protected PhotoBaseAdapter adapter;
	/**
	 * Page marker shared by the refresh listener and updateList: onRefresh resets it to -1 so the
	 * next updateList replaces the data, while load-more leaves it unchanged so the result is
	 * appended.
	 */
	protected int maxId = -1;

	
	/**
	 * The back view is looked up right away, so a subclass must set a layout containing R.id.back
	 * before calling super.onCreate, or setOnClickListener fails on a null view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.justInfo = getString(R.string.just);
		this.title = (TextView)findViewById(R.id.title);
		View back = findViewById(R.id.back);
    	back.setOnClickListener(this);
    	this.app = (PhotoApplication)getApplication();
    	
	}
	
	public void onClick(View v) {
		int id = v.getId();
  	  	if(id == R.id.back) {
  	  		finish();
  	  	}
	}
	
	/**
	 * The adapter field must already be assigned, since it is handed to the list at the end of
	 * this method, and the current layout must hold an R.id.list view.
	 */
	protected void initList() {
		this.listView = (XListView)findViewById(R.id.list);
		this.listView.setPullLoadEnable(true);
		this.listView.setPullRefreshEnable(true);
		this.listView.setRefreshTime(this.justInfo);
		this.listView.setXListViewListener(new XListView.IXListViewListener() {

			private void onLoad() {
				listView.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						maxId = -1;
						onLoad();
						list();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoad();
						list();
					}
				}, 2000);
			}
		});
		
		this.listView.setAdapter(adapter);
	}
	
	/**
	 * Empty hook run after each refresh or load-more; a subclass overrides it to fetch data, which
	 * it then passes to updateList.
	 */
	protected void list() {
		
	}
	
	protected void updateList(List data) {
		// maxId == -1 means a fresh refresh, otherwise append the next page
		if (this.maxId == -1) {
			this.adapter.setData(data);
		} else {
			this.adapter.appendData(data);
		}
		this.adapter.notifyDataSetChanged();
		// Both indicators are stopped because the call may follow either gesture.
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
	}
}
