/*
 * Lists topics in a pull-to-refresh list so the user can choose among them, seeded with a map of
 * earlier choices taken from the launch intent. TopicManager fills the shared adapter. It receives
 * true for the first load and for pull-down refresh, and false for load-more. Both pull actions
 * stop their indicators right after the request is issued.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renralin.photo.R;
import com.renralin.photo.TopicManager;
import com.renralin.photo.adapter.TopicChoiceAdapter;
import com.renralin.photo.data.Tag;

import java.util.HashMap;

public class TopicChoiceActivity extends Activity {

	private TopicChoiceAdapter mAdapter;
	private XListView mListView;
	/**
	 * Cached once in onCreate and shown as the last refresh time after each pull.
	 */
	protected String justInfo;
	private HashMap<Integer, Tag> choiceMap;

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_choice);
		justInfo = getString(R.string.just);
		// This is an unchecked cast of the serialized extra. If the extra is absent, the value is
		// null and that null goes to the adapter.
		choiceMap = (HashMap<Integer, Tag>) getIntent().getSerializableExtra("choiceMap");
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(onClickListener);
		mListView = (XListView) findViewById(R.id.topic_choice_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderDividersEnabled(true);
		XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {
			// This runs directly after the TopicManager call, not from a completion callback, so
			// the indicators stop as soon as the request is issued.
			private void onLoad() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				TopicManager.getInstance().getTopicChoiceList(mAdapter, true);
				onLoad();
			}

			@Override
			public void onLoadMore() {
				TopicManager.getInstance().getTopicChoiceList(mAdapter, false);
				onLoad();
			}
		};
		mListView.setXListViewListener(xlistener);
		// The listener above reads mAdapter only when a pull happens, so it can be registered
		// before the adapter is assigned here.
		mAdapter = new TopicChoiceAdapter(this, choiceMap);
		mListView.setAdapter(mAdapter);
		TopicManager.getInstance().getTopicChoiceList(mAdapter, true);
	}

	/**
	 * A field initializer runs before onCreate, so this listener already exists when initView
	 * attaches it to the back button.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}
		}
	};

}
