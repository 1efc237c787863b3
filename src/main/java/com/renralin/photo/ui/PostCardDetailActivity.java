/*
 * Shows the detail images of one postcard product in a list and leads on to PostCardActivity.
 * After the views are built, getDetailInfo requests item/detail with type POSTCARD and the item
 * id. It turns each element of the response's data array into a PostCardDetail and hands the
 * collected list to the adapter in one call. The back icon closes the screen and the next button
 * starts PostCardActivity.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostCardDetailAdapter;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  明信片商品详情
 * 
 */
public class PostCardDetailActivity extends Activity implements OnClickListener {

	private PostCardDetailAdapter adapter;
	/**
	 * Starts at 5 and is not reassigned in this class, so the request below always asks for item
	 * 5.
	 */
	private int  mId = 5;
	private List<PostCardDetail> mDate = new ArrayList<PostCardDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_card_detail);
		PhotoApplication.getInstance().addActivity(this);
		initView();
		getDetailInfo();
	}
	private void getDetailInfo() {
		// -1 means no item, in which case no request is sent.
		if (mId != -1) {
			MyRequestParams params = new MyRequestParams();
			params.put("type", "POSTCARD");
			params.put("itemid", mId);
			AsyncUtil.getInstance().get("item/detail", params, new JsonHttpResponseHandler() {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// A missing data array, or any element without imageurl, throws before
						// adapter.add, so the list stays empty and the error is only printed.
						JSONArray jsonSimple = response.getJSONArray("data");
						for (int i = 0; i < jsonSimple.length(); i++) {
							JSONObject jsonRemark = jsonSimple.getJSONObject(i);
							PostCardDetail mCardDetail = new PostCardDetail(jsonRemark);
							mDate.add(mCardDetail);
						}
						// mDate is not cleared here and holds every item parsed so far.
						adapter.add(mDate);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
	
			});
		}
	}

	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tHeadTitle = (TextView) findViewById(R.id.title);
		tHeadTitle.setText("商品详情");
		Button bNext = (Button) findViewById(R.id.bNext);
		bNext.setOnClickListener(this);
		ListView mListView = (ListView) findViewById(R.id.list);
		adapter = new PostCardDetailAdapter(this);
		mListView.setAdapter(adapter);
		// Pauses the shared image loader while the list scrolls and while it flings, so images
		// load once scrolling settles.
		mListView.setOnScrollListener(new PauseOnScrollListener(PhotoApplication.mImageLoader,true,true));
	}
	
	@Override
	public void onClick(View v) {
		// The intent is built on every click but used only by the next button.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.bNext:
			intent.setClass(this, PostCardActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}
