/*
 * Shows postcard product details above a pull-to-refresh grid of postcard backgrounds. onCreate
 * builds the views, then requests item/postcard-list and fills the name, size, material, price and
 * count labels from the first card in the response. The grid is filled by PostCardBGManager, which
 * gets the shared adapter and a flag: true on first load and pull-down, false on pull-up. The
 * views must exist before the fetch starts, because the response callback writes straight into the
 * label fields.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PostCardBGManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostCardBgAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择明信片背景
 *  
 */
public class PostCardBgActivity extends Activity implements OnClickListener {

	/**
	 * The label fields are assigned in initView and written by the network callback, so they stay
	 * null until initView has run.
	 */
	private TextView tName;
	private TextView tSize;
	private TextView tMaterial;
	private TextView tPrice;
	private TextView tCount;
	private PostCardBgAdapter adapter;
	private GridView postcardGv;
	private PullToRefreshGridView mPullRefreshGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_card);
		PhotoApplication.getInstance().addActivity(this);
		initView();
		// Runs after initView so that the labels the callback fills are already bound.
		getPostcardInfo();
	}
	private void getPostcardInfo() {
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("item/postcard-list", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.d("iphoto","item/postcard-list" + ":" + response.toString());
				try {
					// Only resultCode 0 is handled; any other code leaves the labels at their
					// layout defaults, and a missing key throws JSONException, which is only
					// printed.
					int resultCode = response.getInt("resultCode");
					if(resultCode == 0){
						Gson gson = new GsonBuilder().create();
						// The TypeToken keeps the generic PostCard argument, so Gson can build the
						// data list with PostCard elements rather than generic maps.
						Type type =new TypeToken<BaseResponse<PostCard>>(){}.getType();
						BaseResponse res = gson.fromJson(response.toString(),type);
						List<PostCard> postCards = (List<PostCard>) res.getData();
						// An empty list leaves the labels unchanged, and only the first card is
						// shown; for example type 6 and pagecount 10 give "6寸" and "元/10张".
						if(postCards.size()>0){
							PostCard postCard = postCards.get(0);
							tName.setText(postCard.getType()+"寸");
							tCount.setText("元/"+postCard.getPagecount()+"张");
							tPrice.setText(postCard.getPrice()+"");
							tMaterial.setText(postCard.getMaterial());
							tSize.setText(postCard.getSize()+"");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
		});
		
	}
	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tHeadTitle = (TextView) findViewById(R.id.title);
		tHeadTitle.setText("明信片");
		tName = (TextView) findViewById(R.id.tName);
		tSize = (TextView) findViewById(R.id.tSize);
		tMaterial = (TextView) findViewById(R.id.tMaterial);
		tPrice = (TextView) findViewById(R.id.tPrice);
		tCount = (TextView) findViewById(R.id.tCount);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.postcardGv);
		postcardGv = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The indicator is closed as soon as the manager call returns, without waiting for
				// any result that call may fetch.
				PostCardBGManager.getInstance().updatePostCardBgList(adapter, true);
				onLoad();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				PostCardBGManager.getInstance().updatePostCardBgList(adapter, false);
				onLoad();
			}
			private void onLoad() {
				mPullRefreshGridView.onRefreshComplete();
			}
		});
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("");
		// The blank TextView takes the grid's place while the adapter has no items.
		mPullRefreshGridView.setEmptyView(tv);
		adapter = new PostCardBgAdapter(this);
		postcardGv.setAdapter(adapter);
		// The adapter is attached to the grid before this first load, so whatever the manager puts
		// into it appears in the grid.
		PostCardBGManager.getInstance().updatePostCardBgList(adapter, true);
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
