/*
 * Lists the sticker classes in a grid and returns a sticker picked from one of them. The class
 * list request fills datas and the grid together, with one cover per class in the same order, so a
 * grid position indexes datas. Tapping a class opens StickerGridActivity for a result; a RESULT_OK
 * answer is passed straight back to this screen's caller and the screen finishes.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.R;
import com.renralin.photo.adapter.StickerGridAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.Sticker;
import com.renralin.photo.data.StickerClassInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.PathPostfix;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sticker classes. A class opens its stickers in StickerGridActivity; the one picked there
 * comes back here and goes on to the caller as RESULT_OK with "url".
 */
public class StickerListActivity extends Activity {
	private final static String TAG = "StickerListActivity";
	/**
	 * Request code that marks StickerGridActivity's answer in onActivityResult.
	 */
	private static final int GET_STICKER = 1;
	private GridView mGrid;
	/**
	 * Filled only by a successful class list response; the grid's positions index into it.
	 */
	private List<StickerClassInfo> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_grid);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("贴纸");
		mGrid = (GridView) findViewById(R.id.mGrid);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StickerListActivity.this, StickerGridActivity.class);
				// The class id tells StickerGridActivity which stickers to show.
				intent.putExtra("id", datas.get(position).id);
				startActivityForResult(intent, GET_STICKER);
			}
		});
		// Click handling is in place before the data arrives; the grid stays empty until the
		// response sets its adapter.
		initDate();
	}

	private void initDate() {
		AsyncUtil.getInstance().get(PathPostfix.STICKER_CLASS_LIST, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d(TAG, PathPostfix.STICKER_CLASS_LIST + ":" + response.toString());
				try {
					// A non-zero resultCode leaves the grid with no adapter.
					if (response.getInt("resultCode") == 0) {
						// The anonymous TypeToken subclass keeps the generic element type, which
						// Gson needs to build StickerClassInfo objects.
						Type type = new TypeToken<BaseResponse<StickerClassInfo>>() {}.getType();
						// The JSONObject is turned back into text because Gson parses strings, not
						// org.json objects.
						BaseResponse<StickerClassInfo> res = new GsonBuilder().create().fromJson(response.toString(), type);
						datas = res.getData();
						// A class shows as a sticker: its picture and name.
						List<Sticker> covers = new ArrayList<Sticker>();
						// One cover is built per class, in the same order, so grid position i
						// shows datas.get(i).
						for (StickerClassInfo info : datas) {
							Sticker cover = new Sticker();
							cover.id = info.id;
							cover.imageurl = info.imageurl;
							cover.name = info.name;
							covers.add(cover);
						}
						// A new adapter is set on every successful load, replacing any previous
						// one.
						mGrid.setAdapter(new StickerGridAdapter(StickerListActivity.this, covers));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results, such as backing out of the sticker grid, leave this list open so another
		// class can be tried.
		if (requestCode == GET_STICKER && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			// The picked sticker's url is forwarded unchanged under the same key.
			intent.putExtra("url", data.getStringExtra("url"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
