/*
 * Shows a screen for choosing a photo book type, with a category list and a detail list. onCreate
 * builds both lists and their adapters first, then requests the album list from the server. The
 * success callback filters the returned albums into the category adapter and selects its first
 * entry. Tapping a category only moves the selection, and the detail list is filled by whoever
 * calls setListData.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumChoiseAdapter;
import com.renralin.photo.adapter.AlbumChoiseClassAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.NewAlbum;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookTabActivity extends Activity implements View.OnClickListener {

	/**
	 * Backs the detail list; onResume redraws it and setListData replaces its rows.
	 */
	private AlbumChoiseAdapter adapter;
	/**
	 * Backs the category list; it is filled from the server response and its selection changes
	 * when a row is tapped.
	 */
	private AlbumChoiseClassAdapter adapterClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoApplication.getInstance().addActivity(this);
		setContentView(R.layout.process_tab_album);
		// initView must run first, because the network callback writes to adapterClass, which
		// initView creates.
		initView();
		getNewAlbumInfo();
	}
	
	private void getNewAlbumInfo(){
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("item/album-list-v2", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "item/album-list-v2:" + response.toString());
					// getInt throws JSONException if resultCode is missing, and the catch below
					// only prints it; any non-zero code leaves the category list untouched.
					int code = response.getInt("resultCode");
					if ( code == 0) {
						
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse<NewAlbum>>() {
						}.getType();
						// Reparses the whole response through Gson so that the data array becomes
						// NewAlbum objects rather than raw JSON.
						BaseResponse res = gson.fromJson(response.toString(), type);
						List<NewAlbum> newalbums = res.getData();
						List<NewAlbum> datas = new ArrayList<NewAlbum>();
						// skip album type "10" and the 6-inch portrait category
						for(NewAlbum newalbum:newalbums){
							if(newalbum.type.equals("10") || newalbum.category.equals("6寸竖册"))
								continue;
							datas.add(newalbum);
						}
						adapterClass.setData(datas);
						// Index 0 is selected after every successful load, even when the filter
						// removed every album.
						adapterClass.setSelected(0);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable)
			{
				Log.d("iphoto", "item/album-list:" + responseString);
				// Only logs and defers to the base handler, so the category list keeps whatever it
				// held before.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	
	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择照片书类型");
		ListView lvDetail = (ListView) findViewById(R.id.lvDetail);
		adapter = new AlbumChoiseAdapter(this);
		lvDetail.setAdapter(adapter);
		ListView lvClass = (ListView) findViewById(R.id.lvClass);
		adapterClass = new AlbumChoiseClassAdapter(this);
		lvClass.setAdapter(adapterClass);
		lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapterClass.setSelected(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redraws the detail rows each time the screen returns to the foreground.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds a new list without the excluded ids and hands it to the detail adapter; for albums
	 * with ids 1, 2 and 3, only 1 and 3 reach the list.
	 */
	public void setListData(List<Album> data) {
		List<Album> listData = new ArrayList<Album>();
		// albums 2, 14 and 15 are not offered here
		for(Album album:data){
			if(album.getId()!=2 && album.getId()!=14 && album.getId()!=15)
				listData.add(album);
		}
		adapter.setData(listData);
	}
}
