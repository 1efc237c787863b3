/*
 * Shows a grid of output templates fetched from the server for the album passed in the intent, and
 * opens AlbumTwoActivity once a template is picked. onCreate must read the album before the
 * request runs, because the request sends its id. The response fills the shared data list, and the
 * click handler indexes that same list. For the "subtemp" output method, a click first makes sure
 * the template package is on disk: it downloads the zip, unpacks it and writes a settings marker,
 * then passes the updated album on.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumTemplateListAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.common.ZipUtils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.AlbumOutputTemplate;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumTemplateListActivity extends Activity {

	private AlbumTemplateListAdapter adapter;
	/**
	 * Holds the templates from the last successful response; the click handler looks them up by
	 * grid position, so they must match what the adapter shows.
	 */
	private List<AlbumOutputTemplate> data;
	private Album album;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_template_list);
		PhotoApplication.getInstance().addActivity(this);
		loadingDialog = new LoadingDialog(this);
		initHeaderView();
		initView();
		getIntentData();
		getTemplateListInfo();
	}
	
	private void getIntentData() {
		// Read before getTemplateListInfo, which needs the album id, and later changed in place by
		// the click handler.
		album = (Album) getIntent().getSerializableExtra("album");
		
	}
	
	private void getTemplateListInfo() {
		
		MyRequestParams params = new MyRequestParams();
		params.put("id", album.getId());
		
		AsyncUtil.getInstance().get("item/output-template-list", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					Log.d("iphoto", "item/output-template-list:" + response.toString());
					// Only resultCode 0 updates the grid; any other code, or a JSON error, leaves
					// the grid unchanged.
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						Gson gson = new GsonBuilder().create();
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds AlbumOutputTemplate objects rather than plain maps.
						Type type = new TypeToken<BaseResponse<AlbumOutputTemplate>>() {
						}.getType();
						BaseResponse<AlbumOutputTemplate> res = gson.fromJson(response.toString(), type);
						data = res.getData();
						adapter.setData(data);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		
	}

	private void initView() {
		GridView gList = (GridView) findViewById(R.id.gList);
		adapter = new AlbumTemplateListAdapter(this);
		gList.setAdapter(adapter);
		
		gList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the chosen template's id, output method and package link into the album,
				// and sets its category to its own id, before it is handed on.
				album.setTempid(data.get(position).id);
				album.setOutput_method(data.get(position).output_method);
				album.setSubtemp_link(data.get(position).subtemp_link);
				album.setCategory(album.getId());
				
				getOutputSubtempList();
			}
		});
		
	}
	
	private void getOutputSubtempList() {
		// Only the "subtemp" method acts here; any other output method leaves the screen as it is.
		if (album.getOutput_method().equals("subtemp")) {
			String filePath = album.getOutputmethodPath();
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			String jsonFileName = album.getJsonFileName();
			// Downloads again when the unpacked JSON is missing or when the stored marker for this
			// album id differs from the file name of the current package link, so a new link
			// replaces the old package.
			if (!Photo.fileIsExists(jsonFileName) || !SettingUtil.getValue(this, "Subtemp"+album.getId()).equals("" + Photo.getFileName(album.getSubtemp_link()))) {

				// Any earlier zip at this path is deleted so the download writes into a fresh
				// file.
				String zipFilePath =filePath + Photo.getFileName(album.getSubtemp_link()) + ".zip";
				File file = new File(zipFilePath);
				if (file.exists()) {
					file.delete();
				}
				loadingDialog.setText("正在下载模版,请稍等...");
				loadingDialog.show();
				// 读取文件文件地址
				AsyncUtil.getInstance().download(album.getSubtemp_link(), new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
						Log.d("xxx", "failure");
						loadingDialog.dismiss();
						Toast.makeText(AlbumTemplateListActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						Log.d("xxx", "onSuccess");

						try {
							// Unpacks into the album-two path plus the album id, not into the
							// folder the zip was downloaded to.
							String filePath = album.getAlbumTwoPath() + album.getId() + "/";
							ZipUtils.upZipFile(file, filePath);
							// 删除文件：
							if (file.exists()) {
								file.delete();
							}
							// The marker is saved only after a successful unzip, so a failed unzip
							// triggers a new download on the next click.
							SettingUtil.setValue(AlbumTemplateListActivity.this, "Subtemp"+album.getId(), "" + Photo.getFileName(album.getSubtemp_link()));
							loadingDialog.dismiss();
							toAlbumTwoActivity();
						} catch (IOException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							Toast.makeText(AlbumTemplateListActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				toAlbumTwoActivity();
			}
		}
	}
	
	/**
	 * Sends the album with the template fields set by the click handler.
	 */
	private void toAlbumTwoActivity() {
		Intent intent = new Intent(this, AlbumTwoActivity.class);
		intent.putExtra("album", album);
		startActivity(intent);
	}
	
    private void initHeaderView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择风格");
    }
	
}
