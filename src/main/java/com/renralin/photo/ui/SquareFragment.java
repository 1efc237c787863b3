/*
 * Home "square" screen: a pull-to-refresh staggered grid of posts under a header that holds an ad
 * slideshow, a store entry block, a horizontal topic strip and a row of tag buttons. onCreateView
 * builds the grid, adds the header, attaches a PostNewAdapter, registers a broadcast receiver,
 * then fires four independent header requests and the first feed load. Feed pages are always
 * fetched through PostManager.getHomeNewPost with the adapter and a flag: true for the first load,
 * pull-down and log-off, false for reaching the list end and pull-up. The receiver patches posts
 * already held by the adapter when praise or follow state changes elsewhere, and onDestroy
 * unregisters it.
 */
package com.renralin.photo.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.staggeredgrid.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras.staggeredgrid.StaggeredGridView;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PostManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostNewAdapter;
import com.renralin.photo.adapter.TopicPhotoAdapter;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.common.OptionsUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.AdInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.StoreEntryInfo;
import com.renralin.photo.data.Tag;
import com.renralin.photo.data.Url;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.AdShowView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页广场数据显示
 */
public class SquareFragment extends Fragment{
	
	private StaggeredGridView mGridView;
	/**
	 * Kept as a field so the topic click handler can look up the tapped entry by position.
	 */
	private ArrayList<Tag> mTopics = new ArrayList<Tag>();
	
	/**
	 * Used only to delay the pull-to-refresh requests.
	 */
	private Handler mHandler;
	private PostNewAdapter mSquareNewAdapter;
	private PullToRefreshStaggeredGridView mPullToRefreshView;
	
	private View headView;//列表头部视图
	
	private AdShowView store_r;//头部广告图片控件
	
	/**
	 * Handles four actions: praise and follow/unfollow updates patch posts in place, while
	 * "log_off" reloads the feed with the flag set to true.
	 */
	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("iImage", "recevie notify");
			if (action.equals("com.renralin.photo.notifyPraise")) {
				// The post arrives deserialized from the extra, so it is a separate object; its
				// fields are copied into the matching adapter post.
				Post post = (Post) intent.getSerializableExtra("post");
				if (mSquareNewAdapter != null) {
					notifyPraise(mSquareNewAdapter.mPosts, post);
					mSquareNewAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.renralin.photo.notifyFocus")) {
				int userId = intent.getIntExtra("userId", -1);
				if (mSquareNewAdapter != null) {
					notifyFocus(mSquareNewAdapter.mPosts, userId);
					mSquareNewAdapter.notifyDataSetChanged();
				}
			}else if (action.equals("log_off")) {
				//刷新
				PostManager.getInstance().getHomeNewPost(mSquareNewAdapter, true);
			}	
			else if (action.equals("com.renralin.photo.notifyNotTask")) {
				int userId = intent.getIntExtra("userId", -1);
				if (mSquareNewAdapter != null) {
					notifyNotFocus(mSquareNewAdapter.mPosts, userId);
					mSquareNewAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Matches by post id and copies the praise list, praise count, own-praise flag and remark
	 * count into the first match, then stops; a post not in the list changes nothing.
	 */
	private void notifyPraise(List<Post> posts, Post post) {
		for (Post p : posts) {
			if (p.mId != post.mId)
				continue;
			p.saygoodcustomers = post.saygoodcustomers;
			p.mGood = post.mGood;
			p.mIssaygood = post.mIssaygood;
			p.mRemarkCount = post.mRemarkCount;
			break;
		}
	}
	
	/**
	 * Unlike notifyPraise this does not stop early, because one user may own several posts in the
	 * feed; a missing extra gives -1.
	 */
	private void notifyFocus(List<Post> posts, int userId) {
		for (Post p : posts) {
			if (p.mOwner.mId == userId)
				p.mIsFocus = true;
		}
	}
	
	private void notifyNotFocus(List<Post> posts, int userId) {
		for (Post p : posts) {
			if (p.mOwner.mId == userId)
				p.mIsFocus = false;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_tab_latest2, null);
		
		mHandler = new Handler();
		String mQueRefreshTime = getString(R.string.just);
		
		mPullToRefreshView = (PullToRefreshStaggeredGridView)view.findViewById(R.id.grid_view);
		mPullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Loads the next page when scrolling stops with the last item visible:
					// getLastVisiblePosition() - 1 == getCount() - 2 reduces to last visible ==
					// count - 1, e.g. count 30 and last visible 29 gives 28 == 28. Skipped while
					// PostManager's getIsHomeNewPost() returns true.
					synchronized (this) {
						if (scrollState == SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition() - 1 == view.getCount() - 2 
								&& !PostManager.getInstance().getIsHomeNewPost()) {
							PostManager.getInstance().getHomeNewPost(mSquareNewAdapter, false);						
						}
					}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// The header is added to the grid before the adapter is set further down.
		mGridView = mPullToRefreshView.getRefreshableView();
		headView=inflater.inflate(R.layout.homepage_tab_header, null);
		
		store_r=(AdShowView) headView.findViewById(R.id.slideshowView);		
		mGridView.addHeaderView(headView);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

			private void onLoad() {
				mPullToRefreshView.onRefreshComplete();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Waits 2000 ms, then requests the first page; onLoad hides the refresh indicator
				// as soon as getHomeNewPost returns, not when its data arrives.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PostManager.getInstance().getHomeNewPost(mSquareNewAdapter, true);
						onLoad();
					}
				}, 2000);
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PostManager.getInstance().getHomeNewPost(mSquareNewAdapter, false);
						onLoad();
					}
				}, 2000);
				
		}});
		
		mSquareNewAdapter = new PostNewAdapter(getActivity(), -1);		
		mGridView.setAdapter(mSquareNewAdapter);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renralin.photo.notifyPraise");
		intentFilter.addAction("com.renralin.photo.notifyFocus");
		intentFilter.addAction("log_off");
		intentFilter.addAction("com.renralin.photo.notifyNotTask");
		// Registered on the host activity, so it must be unregistered on that same activity, which
		// onDestroy does.
		getActivity().registerReceiver(mChangeInfo, intentFilter);
		
		initHeadData();
		PostManager.getInstance().getHomeNewPost(mSquareNewAdapter, true);	
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("ONRESUME", "ONRESUME");
		MobclickAgent.onPageStart("SquareFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareFragment");
	}
	private void initHeadData()
	{
		// The four requests run independently and may finish in any order; each fills only its own
		// part of the header.
		getStoreData();//获取遮盖广告数据
		getHomeAd();//获取自定义广告数据
		updateTopic();//展示近期活动
		updateTagImage();//活动标签数据展示
	}

	private void getHomeAd()
	{
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("system/home-ad", params, new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("iphoto1", "system/home-ad" + response.toString());
				try {
					// Only resultCode 0 is used; the full response is then parsed again with Gson
					// into the typed wrapper. Other codes and failures leave the header unchanged.
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse2<AdInfo>>(){}.getType();
						BaseResponse2<AdInfo> res = (BaseResponse2<AdInfo>) gson.fromJson(response.toString(), type);
						AdInfo adInfo = res.getData();
						initHomeAD(adInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
		    }
		});			
	}
	
	protected void initHomeAD(AdInfo adInfo) {
		// Requires enabled to equal "Y" and at least one ad; otherwise the slideshow's visibility
		// is left untouched.
		if(adInfo.enabled.equals("Y")&&adInfo.ads.size() > 0)
		{	
			
			//设置头部展示图
			store_r.removeAllViews();
			store_r.setVisibility(View.VISIBLE);
			store_r.setScrollImage(adInfo.ads);
		}
	}

	// http请求方式访问类目数据	
	private void getStoreData()
	{
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("system/store-entry", params, new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("iphoto1", "system/store-entry" + response.toString());
				try {
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse2<StoreEntryInfo>>(){}.getType();
						BaseResponse2<StoreEntryInfo> res = (BaseResponse2<StoreEntryInfo>) gson.fromJson(response.toString(), type);
						StoreEntryInfo storeInfo = res.getData();
						initStoreInfo(storeInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
		    }
		});
	}
	
	protected void initStoreInfo(StoreEntryInfo storeInfo) {
		// Reads exactly the first three foreground entries, so the list must hold at least three.
		// The local store_r here is the RelativeLayout with id store_r, not the AdShowView field
		// of the same name.
		if(storeInfo.enabled.equals("Y"))
		{

			//设置头部展示图
			LinearLayout.LayoutParams params1 = Utils.getImageParams6(storeInfo.bgratio);
			RelativeLayout store_r=(RelativeLayout) headView.findViewById(R.id.store_r);
			store_r.setLayoutParams(params1);
				
			ImageView store_ibg=(ImageView) headView.findViewById(R.id.store_ibg);
			LinearLayout.LayoutParams params2 = Utils.getImageParams4(storeInfo.bgratio);
			store_ibg.setLayoutParams(params2);
			ImageView store_i1=(ImageView) headView.findViewById(R.id.store_i1);
			LinearLayout.LayoutParams params3 = Utils.getImageParams5(storeInfo.foreground.get(0).ratio);
			store_i1.setLayoutParams(params3);
			ImageView store_i2=(ImageView) headView.findViewById(R.id.store_i2);
			LinearLayout.LayoutParams params4 = Utils.getImageParams5(storeInfo.foreground.get(1).ratio);
			store_i2.setLayoutParams(params4);
			ImageView store_i3=(ImageView) headView.findViewById(R.id.store_i3);
			LinearLayout.LayoutParams params5 = Utils.getImageParams5(storeInfo.foreground.get(2).ratio);
			store_i3.setLayoutParams(params5);
			store_r.setVisibility(View.VISIBLE);
			PhotoApplication.mImageLoader.displayImage(storeInfo.background, store_ibg, OptionsUtils.getOptionsBlank());
			PhotoApplication.mImageLoader.displayImage(storeInfo.foreground.get(0).imageurl, store_i1, OptionsUtils.getOptionsBlank());
			PhotoApplication.mImageLoader.displayImage(storeInfo.foreground.get(1).imageurl, store_i2, OptionsUtils.getOptionsBlank());
			PhotoApplication.mImageLoader.displayImage(storeInfo.foreground.get(2).imageurl, store_i3, OptionsUtils.getOptionsBlank());
			// Each image carries its Url entry as the view tag, which storeListion reads back on
			// tap.
			store_i1.setTag(storeInfo.foreground.get(0));
			store_i1.setOnClickListener(storeListion);
			store_i2.setTag(storeInfo.foreground.get(1));
			store_i2.setOnClickListener(storeListion);
			store_i3.setTag(storeInfo.foreground.get(2));
			store_i3.setOnClickListener(storeListion);
		}
	}

	
	View.OnClickListener storeListion=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the tagged entry's url in H5ViewActivity under the extra "reference".
			Url url=(Url) v.getTag();
			toH5(url.url);
		}
	};
	
	private void toH5(String url){	
		Intent intent =new Intent(getActivity(),H5ViewActivity.class);
	    intent.putExtra("reference", url);
	    getActivity().startActivity(intent);
	}

	// http请求方式访问类目数据
	private void updateTopic() {
		MyRequestParams params = new MyRequestParams();
		// lastid 0 requests the list from its start.
		params.put("lastid", 0);
		AsyncUtil.getInstance().get("tag/topics", params, new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The response can arrive after the fragment is detached, when getActivity() would
				// return null, so late results are dropped.
				if (!isAdded()) {
					return;
				}
				try {
					JSONArray data = response.getJSONArray("data");
					// Clearing first makes a repeated call replace the topics instead of appending
					// them.
					mTopics.clear();
					for (int i=0; i<data.length(); i++) {
						JSONObject jsonTag = data.getJSONObject(i);
						Tag tag = new Tag(jsonTag);
						mTopics.add(tag);
					}
					GridView gvTagList = (GridView) headView.findViewById(R.id.tab_header_topiclist);
					int size = mTopics.size();
					// Each column is almost one screen wide and the grid is that width times the
					// topic count, in one row. E.g. screen_width 1080 and density 3 give itemWidth
					// 1050; 4 topics give a 4200 px wide grid with 4 columns.
					int itemWidth = (int) (PhotoApplication.screen_width - 10*PhotoApplication.density);
					int GridViewWidth = (int) ( (PhotoApplication.screen_width - 10*PhotoApplication.density) * size);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GridViewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
					gvTagList.setLayoutParams (params);
					gvTagList.setColumnWidth(itemWidth);
					gvTagList.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					gvTagList.setNumColumns(size);
					gvTagList.setVisibility(View.VISIBLE);					
					TopicPhotoAdapter imageAdapter = new TopicPhotoAdapter(getActivity(), mTopics);
					gvTagList.setAdapter(imageAdapter);	
					gvTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
								Intent intent = new Intent(getActivity(), PhotoTopicActivity.class);
								intent.putExtra("tag_id", mTopics.get(position).mId);
								intent.putExtra("tag", (Serializable)mTopics.get(position));
								getActivity().startActivity(intent);
						}
					});
					
					gvTagList.setOnTouchListener(new View.OnTouchListener() {

					    @Override
					    public boolean onTouch(View v, MotionEvent event) {
					    	// Returning false lets the grid still handle the touch for clicks and
					    	// scrolling; clearing focus is the only side effect.
					    	v.clearFocus();
		                      return false;
		                 }
		            });
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		});
	}
	
	
	// http请求方式访问类目数据
	private void updateTagImage() {
		// One TextView per tag is appended to id_post_tags; each tag is captured as final so its
		// click listener opens that tag's category.
		AsyncUtil.getInstance().get("tag/list", new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("iphoto", "tag/list:" + response.toString());
				if (!isAdded()) {
					return;
				}
				try {
					JSONArray data = response.getJSONArray("data");
					LinearLayout linearLayout1 = (LinearLayout) headView.findViewById(R.id.id_post_tags);
					for (int i=0; i<data.length(); i++) {//遍历活动标签
						JSONObject jsonTag = data.getJSONObject(i);
						final Tag tag = new Tag(jsonTag);
						TextView textView = new TextView(getActivity());
						LinearLayout.LayoutParams lp = 
						  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Margins and padding are raw pixels; setTextSize(14) uses the default sp
						// unit.
						lp.setMargins(15, 0, 0 ,0);
						textView.setLayoutParams(lp);
						textView.setPadding(20, 10, 20, 10);
						textView.setTextSize(14);
						textView.setTextColor(getResources().getColor(R.color.c2));
						textView.setText("#" + tag.mName);
						textView.setBackgroundResource(R.drawable.button_ss_white_black);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), PhotoCategoryActivity.class);
								intent.putExtra("tag_id", tag.mId);
								intent.putExtra("tag_name", tag.mName);
								getActivity().startActivity(intent);
							}
						});
						linearLayout1.addView(textView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(mChangeInfo);
	}
	
	public void addLocalPost(Post post) {
		// The adapter exists only after onCreateView has run.
		mSquareNewAdapter.addLocalPost(post);
	}

	public void updateFocus(int personId, boolean b) {
		// -1 is the "no user" value also used by the receiver; it and a not-yet-created adapter
		// are both ignored.
		if (personId == -1)
			return;
		if (mSquareNewAdapter == null)
			return;
		mSquareNewAdapter.updateFocus(personId, b);
	}
}
