/*
 * Lists the posts for one tag, taking the tag id and name from the launching intent. The adapter
 * is filled through PostManager.getTagPost, with true passed on first load and pull-to-refresh and
 * false when loading more. Refresh and load-more both wait two seconds before calling it. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, patches the praise and
 * follow state of posts already loaded whenever those broadcasts arrive. A report result from
 * another screen sends a report request and shows a toast.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PostManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostAdapter;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Post;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhotoCategoryActivity extends Activity implements XListView.IXListViewListener{

	/**
	 * Intent extra keys that a caller sets when launching this screen; a missing tag id reads as
	 * 0.
	 */
	public static final String TAG_ID = "tag_id";
	public static final String TAG_NAME = "tag_name";
	private int mTagId;
	private String mTagName;
	private XListView mPostList;
	private PostAdapter mTagPosts;
	private Handler mHandler;
	private ImageView iTop;
	
	/**
	 * Routes each of the three actions to a helper that edits mTagPosts.mPosts in place, then
	 * redraws the list; userId falls back to -1 when the extra is absent.
	 */
	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("iImage" , "recevie notify");
			if(action.equals("com.renralin.photo.notifyPraise")) {
				
	    		Post post = (Post) intent.getSerializableExtra("post");
	    		if(mTagPosts != null){
	    			notifyPraise(mTagPosts.mPosts, post);
		    		mTagPosts.notifyDataSetChanged();
	    		}
			} else if(action.equals("com.renralin.photo.notifyFocus")) {
				
				int userId = intent.getIntExtra("userId", -1);
				if(mTagPosts != null){
					notifyFocus(mTagPosts.mPosts, userId);
					mTagPosts.notifyDataSetChanged();
				}
			} else if(action.equals("com.renralin.photo.notifyNotTask")) {
	    		
				int userId = intent.getIntExtra("userId", -1);
				if(mTagPosts != null){
					notifyNotFocus(mTagPosts.mPosts, userId);
					mTagPosts.notifyDataSetChanged();
				}
	    	}
	    }
    };
    
    /**
     * Updates only the first post whose id matches, copying its praise state and remark count from
     * the broadcast copy, then stops.
     */
    private void notifyPraise(List<Post> posts, Post tPost) {
		for(Post post : posts) {
			if(post.mId != tPost.mId) {
				continue;
			}
			post.saygoodcustomers = tPost.saygoodcustomers;
			post.mGood = tPost.mGood;
			post.mIssaygood = tPost.mIssaygood;
			post.mRemarkCount = tPost.mRemarkCount;
			break;
		}
    }
    
    /**
     * Marks every post whose owner has this id as followed, since one user can own several loaded
     * posts.
     */
    private void notifyFocus(List<Post> posts, int userId) {
		for(Post post : posts) {
			if(post.mOwner.mId == userId) {
				post.mIsFocus = true;
			}
		}
    }
    
    private void notifyNotFocus(List<Post> posts, int userId) {
		for(Post post : posts) {
			if(post.mOwner.mId == userId) {
				post.mIsFocus = false;
			}
		}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_category);
		MobclickAgent.onEvent(this, "event_See_Category");
		mHandler = new Handler();
		
		ImageView iBack = (ImageView) findViewById(R.id.id_back);
		iBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		mTagId = intent.getIntExtra(TAG_ID, 0);
		mTagName = intent.getStringExtra(TAG_NAME);
		
		TextView title = (TextView) findViewById(R.id.name);
		title.setText(mTagName);
		
		iTop = (ImageView) findViewById(R.id.iTop);
		iTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Jumps to the top and hides the button until a later idle scroll passes the
				// threshold again.
				mPostList.setSelection(0);
				iTop.setVisibility(View.GONE);
			}
		});
		mPostList = (XListView) findViewById(R.id.post_list);
		mPostList.setHeaderDividersEnabled(false);
		mPostList.setPullRefreshEnable(true);
		mPostList.setPullLoadEnable(true);
		mPostList.setXListViewListener(this);
		mTagPosts = new PostAdapter(this, 1);
		
		mPostList.setAdapter(mTagPosts);
		mPostList.setOnScrollListener(scrollListener);
		// Initial load; onRefresh also passes true, while onLoadMore passes false.
		PostManager.getInstance().getTagPost(mTagPosts, mTagId, true);
		
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.renralin.photo.notifyPraise");
    	intentFilter.addAction("com.renralin.photo.notifyFocus");
    	intentFilter.addAction("com.renralin.photo.notifyNotTask");
    	// Registered here and unregistered only in onDestroy, so updates still arrive while the
    	// screen is paused.
    	registerReceiver(mChangeInfo, intentFilter);
    	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("iphoto", "home result...");
		// 91: result of the report-post screen
		if (resultCode == RESULT_OK && requestCode == 91) {
			// The reported post id arrives as the "tag" extra and is sent as the id parameter.
			String postId = data.getStringExtra("tag");
			MyRequestParams params = new MyRequestParams();
			params.put("id", postId);
			AsyncUtil.getInstance().get("post/report", params, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					Log.d("iphoto", "onSuccess" + response.toString());
					// optInt defaults to -1, so a response without resultCode takes the else
					// branch and shows the server's result text.
					if (response.optInt("resultCode", -1) == 0)
						Photo.Toast(PhotoCategoryActivity.this, "举报成功! 感谢您的鉴定!");
					else
						Photo.Toast(PhotoCategoryActivity.this, response.optString("result"));
				}
			});
		}
	}
	
	/**
	 * Ends both the refresh header and the load-more footer animations, then stamps the refresh
	 * time.
	 */
	private void onLoad() {
		mPostList.stopRefresh();
		mPostList.stopLoadMore();
		mPostList.setRefreshTime(getString(R.string.just));
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading; onLoad runs as soon as getTagPost returns, not from a
		// later callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PostManager.getInstance().getTagPost(mTagPosts, mTagId, true);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PostManager.getInstance().getTagPost(mTagPosts, mTagId, false);
				onLoad();
			}
		}, 2000);

	}
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Checked only when scrolling stops: a last visible position of 7 or more shows
				// the button, and 6 or less hides it.
				if(view.getLastVisiblePosition() > 6) {
					iTop.setVisibility(View.VISIBLE);
				} else {
					iTop.setVisibility(View.GONE);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the activity is destroyed.
		unregisterReceiver(mChangeInfo);
	}

}
