/*
 * Fetches the detail pictures of the album passed in the intent and lists them, then starts making
 * that album when next is tapped. onCreate reads the album, builds the views and adapter, and then
 * sends the request. The response callback fills the adapter, so the adapter has to exist before
 * the request is sent. The back button finishes the screen.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumDetailAdapter;
import com.renralin.photo.data.Album;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.network.PathPostfix;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册商品详情: the detail pictures of the album handed over as "album"; the next button starts
 * making it (a template album, type 12, first picks its style in AlbumTemplateListActivity, which
 * opens AlbumTwoActivity; the others open AlbumActivity).
 */
public class AlbumDetailActivity extends Activity implements OnClickListener {

	private AlbumDetailAdapter adapter;
	private Album album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_card_detail);
		PhotoApplication.getInstance().addActivity(this);
		// getDetailInfo and onClick both read this album, so the intent must carry it.
		album = (Album) getIntent().getSerializableExtra("album");
		// initView has to come first: the response handler adds to the adapter it creates.
		initView();
		getDetailInfo();
	}

	private void getDetailInfo() {
		MyRequestParams params = new MyRequestParams();
		// The same detail path also serves other product kinds; the "type" value selects the album
		// detail.
		params.put("type", "ALBUM");
		params.put("itemid", album.getId());
		AsyncUtil.getInstance().get(PathPostfix.POSTCARD_DETAIL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					List<PostCardDetail> details = new ArrayList<PostCardDetail>();
					// A response without a "data" array throws, the exception is caught, and the
					// list stays empty.
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						details.add(new PostCardDetail(data.getJSONObject(i)));
					}
					// All parsed details are added together, once the whole array has been read.
					adapter.add(details);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tHeadTitle = (TextView) findViewById(R.id.title);
		tHeadTitle.setText("商品详情");
		findViewById(R.id.bNext).setOnClickListener(this);
		ListView mListView = (ListView) findViewById(R.id.list);
		adapter = new AlbumDetailAdapter(this);
		mListView.setAdapter(adapter);
		// Image loading pauses while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(PhotoApplication.mImageLoader, true, true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bNext:
			Intent intent = new Intent();
			// Type 12 is the template album; every other type goes straight to AlbumActivity.
			if (album.getType() == 12) {
				intent.setClass(this, AlbumTemplateListActivity.class);
			} else {
				intent.setClass(this, AlbumActivity.class);
			}
			// The album travels on to whichever making screen is opened.
			intent.putExtra("album", album);
			startActivity(intent);
			break;
		}
	}
}
