/* Small replacement for GalleryFinal's picker screen (not served by any registry): lists the image
 * files on the device (MediaStore, or else the DCIM and Pictures folders) in a grid and hands the
 * picked ones to GalleryFinal's callback. Views are built in code. Declare it in the manifest. */
package cn.finalteam.galleryfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoPickActivity extends Activity {

	private static final int COLUMNS = 3;

	private FunctionConfig mConfig;
	private boolean mMuti;
	private final List<PhotoInfo> mPhotos = new ArrayList<PhotoInfo>();
	/** Picked photos in the order they were picked. */
	private final List<PhotoInfo> mPicked = new ArrayList<PhotoInfo>();
	private Button mDone;
	private BaseAdapter mAdapter;
	private boolean mAnswered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = GalleryFinal.getConfig();
		mMuti = GalleryFinal.isMuti();
		if (mConfig == null) {
			finish();
			return;
		}
		loadPhotos();
		if (mPhotos.isEmpty()) {
			mAnswered = true;
			GalleryFinal.failure("没有找到照片");
			finish();
			return;
		}
		if (mMuti) {
			for (PhotoInfo old : mConfig.getSelected()) {
				PhotoInfo photo = find(old.getPhotoPath());
				if (photo != null && !mPicked.contains(photo) && mPicked.size() < mConfig.getMutiSelectMaxSize()) {
					mPicked.add(photo);
				}
			}
		}
		setContentView(buildViews());
		updateDone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && !mAnswered) {
			GalleryFinal.cancel();
		}
	}

	/**
	 * Image files from MediaStore, newest first; when it gives none, the image files under the
	 * external storage's DCIM and Pictures folders.
	 */
	private void loadPhotos() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) {
					addPhoto(path);
				}
			}
		} catch (Exception e) {
			// No media provider or no permission: the folders below are read instead.
			mPhotos.clear();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (mPhotos.isEmpty()) {
			List<File> files = new ArrayList<File>();
			scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
			scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					long d = b.lastModified() - a.lastModified();
					return d > 0 ? 1 : (d < 0 ? -1 : 0);
				}
			});
			for (File file : files) {
				addPhoto(file.getAbsolutePath());
			}
		}
	}

	private void scan(File dir, List<File> out) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.getName().startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				scan(child, out);
			} else if (isImage(child.getName())) {
				out.add(child);
			}
		}
	}

	private boolean isImage(String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
	}

	private void addPhoto(String path) {
		if (find(path) == null) {
			PhotoInfo photo = new PhotoInfo();
			photo.setPhotoPath(path);
			mPhotos.add(photo);
		}
	}

	private PhotoInfo find(String path) {
		for (PhotoInfo photo : mPhotos) {
			if (photo.getPhotoPath().equals(path)) {
				return photo;
			}
		}
		return null;
	}

	private View buildViews() {
		int pad = dp(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		bar.setBackgroundColor(Color.parseColor("#272727"));
		TextView title = new TextView(this);
		title.setText(mMuti ? "选择照片" : "选择一张照片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mDone = new Button(this);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPicked.size() < Math.max(1, mConfig.getMutiSelectMinSize())) {
					Toast.makeText(PhotoPickActivity.this, "请至少选择" + Math.max(1, mConfig.getMutiSelectMinSize()) + "张照片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				answer(new ArrayList<PhotoInfo>(mPicked));
			}
		});
		mDone.setVisibility(mMuti ? View.VISIBLE : View.GONE);
		bar.addView(mDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setHorizontalSpacing(dp(2));
		grid.setVerticalSpacing(dp(2));
		mAdapter = new PhotoAdapter((getResources().getDisplayMetrics().widthPixels - dp(2) * (COLUMNS - 1)) / COLUMNS);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPhotoClick(mPhotos.get(position));
			}
		});
		if (mConfig.isEnablePreview()) {
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					preview(mPhotos.get(position));
					return true;
				}
			});
		}
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void onPhotoClick(PhotoInfo photo) {
		if (!mMuti) {
			List<PhotoInfo> one = new ArrayList<PhotoInfo>();
			one.add(photo);
			answer(one);
			return;
		}
		if (mPicked.contains(photo)) {
			mPicked.remove(photo);
		} else if (mPicked.size() >= mConfig.getMutiSelectMaxSize()) {
			Toast.makeText(this, "最多只能选择" + mConfig.getMutiSelectMaxSize() + "张照片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mPicked.add(photo);
		}
		mAdapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		mDone.setText("完成(" + mPicked.size() + "/" + mConfig.getMutiSelectMaxSize() + ")");
	}

	private void answer(List<PhotoInfo> photos) {
		mAnswered = true;
		GalleryFinal.success(photos);
		finish();
	}

	/** Shows the photo over the whole screen; a tap closes it. */
	private void preview(PhotoInfo photo) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		Glide.with(this).load(new File(photo.getPhotoPath())).fitCenter().into(image);
		dialog.show();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Square thumbnails; a picked one shows its pick number in the corner. */
	private class PhotoAdapter extends BaseAdapter {
		private final int mSize;

		PhotoAdapter(int size) {
			mSize = size;
		}

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				item = new FrameLayout(PhotoPickActivity.this);
				item.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
				ImageView image = new ImageView(PhotoPickActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(PhotoPickActivity.this);
				mark.setGravity(Gravity.CENTER);
				mark.setTextColor(Color.WHITE);
				mark.setBackgroundColor(Color.parseColor("#F67270"));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT);
				lp.setMargins(dp(4), dp(4), dp(4), dp(4));
				item.addView(mark, lp);
			}
			PhotoInfo photo = mPhotos.get(position);
			ImageView image = (ImageView) item.getChildAt(0);
			TextView mark = (TextView) item.getChildAt(1);
			Glide.with(PhotoPickActivity.this).load(new File(photo.getPhotoPath())).centerCrop().into(image);
			int index = mPicked.indexOf(photo);
			mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			mark.setText(String.valueOf(index + 1));
			image.setAlpha(index >= 0 ? 0.6f : 1f);
			return item;
		}
	}
}
