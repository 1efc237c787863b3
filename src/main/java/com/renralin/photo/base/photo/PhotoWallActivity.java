/*
 * Image picker grid. onCreate reads the selection mode, the source (code 200 for the latest
 * photos, 100 for one folder), the selection limit and the broadcast action, then fills photoList
 * through updateView. The adapter holds that same list. In multi-select mode the right title
 * button broadcasts the selected paths as a list extra "result"; in single mode the adapter calls
 * selectPhoto, which broadcasts one path. The left button opens the album list, which can return
 * here through onNewIntent. isLatest and currentFolder record what is shown, so asking for the
 * same view again does not reload it.
 */
package com.renralin.photo.base.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: PhotoWallActivity
 * @Description: 照片墙的Activity
 */
public class PhotoWallActivity extends Activity implements View.OnClickListener {

	private GridView mPhotoWall;
	private PhotoWallAdapter adapter;
	private ArrayList<String> photoList = new ArrayList<String>();
	private String currentFolder = null;
	/**
	 * Starts true, so the first folder request always loads.
	 */
	private boolean isLatest = true;
	private boolean single = false;
	int code = 200;
	/**
	 * Selection limit from the "count" extra.
	 */
	int count = -1;
	TextView title;
	String action,path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.photo_wall);
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		title.setText("最近照片");

		ScreenUtils.initScreen(this);
		View back = findViewById(R.id.back);
		if (back != null)
			back.setVisibility(View.GONE);
		Intent i = getIntent();
		if (i != null) {
			single = i.getBooleanExtra("single", false);
			this.code = i.getIntExtra("code", 200);
			count = i.getIntExtra("count", -1);
			action=i.getStringExtra("action");
		}
		if (!single) {
			TextView tRight = (TextView) findViewById(R.id.tRight);
			tRight.setText("确定");
			tRight.setVisibility(View.VISIBLE);
			tRight.setOnClickListener(this);
		}
		TextView tLeft = (TextView) findViewById(R.id.tLeft);
		tLeft.setText("相册");
		tLeft.setVisibility(View.VISIBLE);
		tLeft.setOnClickListener(this);

		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		adapter = new PhotoWallAdapter(PhotoWallActivity.this, photoList, single);
		mPhotoWall.setAdapter(adapter);

		if (code == 100) {
			String folderPath = i.getStringExtra("folderPath");
			if (isLatest || (folderPath != null && !folderPath.equals(currentFolder))) {
				currentFolder = folderPath;
				updateView(100, currentFolder);
				isLatest = false;
			}
		} else if (code == 200) {
			updateView(200, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tRight) {
			ArrayList<String> paths = getSelectImagePaths();

			// A selection larger than the limit only shows a toast and keeps the picker open.
			if (paths.size() > count) {
				Photo.Toast(this, "最多只能选择"+count+"张照片");
			} else {
				String intentAction = Photo.NOTIFY_SELECT_PHOTO;
				if (StringUtil.isNotEmpty(action)) {
					intentAction = action;
				}
				Intent i = new Intent(intentAction);
				i.putExtra("result", paths);
				// The broadcast is sent only when something is selected, but the picker closes
				// either way.
				if (paths != null && paths.size() > 0) {
					sendBroadcast(i);
				}
				finish();
				Log.d("iphoto","had selectd picture");
			}
		} else if (v.getId() == R.id.tLeft) {
			// Hands the album list the recent-photo count, the first path (null when empty), the
			// limit, the mode and the action, so it can show the recent entry and carry the
			// settings back.
			Bundle bundle = new Bundle();
			bundle.putInt("latest_count", photoList.size());
			bundle.putInt("count", count);
			bundle.putString("latest_first_img", photoList.isEmpty() ? null : photoList.get(0));
			bundle.putBoolean("single", single);
			bundle.putString("action", action);
			Photo.start(PhotoWallActivity.this, PhotoAlbumActivity.class, bundle);
			finish();
		}
	}

	private void backAction() {
		
	}

	/**
	 * 如果是“最近相册” 传递200，如果是某个相册目录 传递100，
	 * folderPath传递当前相册的目录名
	 * @param folderPath
	 *            当前相册目录名
	 */
	private void updateView(int code, String folderPath) {
		// Selections are keyed by grid position, so they must be cleared whenever the list changes
		// or they would mark other photos.
		photoList.clear();
		adapter.clearSelectionMap();

		if (code == 100) {
			// The title is the last path segment; e.g. "/sdcard/DCIM/Camera" gives "Camera".
			int lastSeparator = folderPath.lastIndexOf(File.separator);
			String folderName = folderPath.substring(lastSeparator + 1);
			title.setText(folderName);
			ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
			if (folderImages != null)
				photoList.addAll(folderImages);
		} else if (code == 200) {
			title.setText(R.string.latest_image);
			ArrayList<String> latestImages = getLatestImagePaths(100);
			if (latestImages != null)
				photoList.addAll(latestImages);
		}
		adapter.notifyDataSetChanged();
		if (photoList.size() > 0)
			mPhotoWall.smoothScrollToPosition(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取相册目录下所有图片的路径，按文件名倒序
	 * 
	 * @param folderPath
	 *            相册目录
	 * @return 图片路径列表，目录为空时返回null
	 */
	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
		File folder = new File(folderPath);
		// list() returns null for a missing or unreadable folder and gives names in no guaranteed
		// order; the backward loop reverses whatever order it returns.
		String[] allFileNames = folder.list();
		ArrayList<String> imageFilePaths;
		if (allFileNames == null || allFileNames.length == 0) {
			imageFilePaths = null;

		} else {
			imageFilePaths = new ArrayList<String>();
			// 添加图片路径
			for (int i = allFileNames.length - 1; i >= 0; i--) {
				if (Utility.isImage(allFileNames[i])) {
					imageFilePaths.add(folderPath + File.separator + allFileNames[i]);
				}
			}
		}

		return imageFilePaths;
	}

	/**
	 * 获取最近修改的图片路径，从最新的开始
	 * 
	 * @param maxCount
	 *            获得图片的最大数量
	 * @return 图片路径列表，没有图片时返回null
	 */
	private ArrayList<String> getLatestImagePaths(int maxCount) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
		String key_DATA = MediaStore.Images.Media.DATA;
		ContentResolver mContentResolver = getContentResolver();
		// Matches three MIME types sorted by DATE_MODIFIED ascending, so reading from the last row
		// yields the newest first.
		Cursor cursor = mContentResolver.query(mImageUri, new String[] { key_DATA }, key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or "
				+ key_MIME_TYPE + "=?", new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		ArrayList<String> latestImagePaths = null;
		if (cursor != null) {
			// 从最新的图片开始读取.
			// 当cursor中没有数据时，cursor.moveToLast()将返回false
			if (cursor.moveToLast()) {
				latestImagePaths = new ArrayList<String>();
				while (true) {
					// 获取图片的路径
					String path = cursor.getString(0);
					latestImagePaths.add(path);
					// E.g. with maxCount 100 and 250 rows, this stops after the 100 newest; with
					// fewer rows the loop ends when moveToPrevious fails.
					if (latestImagePaths.size() >= maxCount)
						break;
					if (!cursor.moveToPrevious())
						break;
				}
			}
			cursor.close();
		}
		return latestImagePaths;
	}

	/**
	 * 获取已选中图片的路径
	 * 
	 * @return 选中的图片路径列表
	 */
	private ArrayList<String> getSelectImagePaths() {
		SparseBooleanArray map = adapter.getSelectionMap();
		ArrayList<String> selectedImageList;
		if (map.size() == 0) {
			selectedImageList = new ArrayList<String>();
		} else {
			selectedImageList = new ArrayList<String>();
			// Walks list positions rather than map entries, so paths come back in grid order;
			// untouched positions read as false.
			for (int i = 0; i < photoList.size(); i++) {
				if (map.get(i)) {
					selectedImageList.add(photoList.get(i));
					Log.d("photo", "p" + i + " " + photoList.get(i));
				}
			}
		}
		return selectedImageList;
	}

	/**
	 * Called by the adapter in single mode; the extra is one path String rather than a list.
	 */
	public void selectPhoto(int position) {
		String intentAction = Photo.NOTIFY_SELECT_PHOTO;
		if (StringUtil.isNotEmpty(action)) {
			intentAction = action;
		}
		Intent i = new Intent(intentAction);
		i.putExtra("result", photoList.get(position));
		sendBroadcast(i);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
		
		// Defaults to -1, so an intent without a code changes nothing. A folder view reloads only
		// when leaving the latest view or switching folders, and the latest view reloads only when
		// it is not already shown.
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			String folderPath = intent.getStringExtra("folderPath");
			if (isLatest || (folderPath != null && !folderPath.equals(currentFolder))) {
				currentFolder = folderPath;
				updateView(100, currentFolder);
				isLatest = false;
			}
		} else if (code == 200) {
			if (!isLatest) {
				updateView(200, null);
				isLatest = true;
			}
		}
	}
}
