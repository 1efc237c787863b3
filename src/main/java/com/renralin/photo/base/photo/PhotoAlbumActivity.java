/*
 * Builds the album picker for choosing photos. onCreate puts the latest-pictures entry first,
 * using the caller's extras, and then loadFolders appends one entry per folder found in the media
 * store. Three parallel lists (folders, counts, covers) share one index per entry. FolderAdapter
 * draws cells from them by position, and a tap calls open, which starts PhotoWallActivity and
 * closes this screen.
 */
package com.renralin.photo.base.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册: the picture folders on the device, after a "最近照片" entry. Picking one reopens the photo
 * wall on it (code 200 for the latest pictures, 100 with "folderPath" for a folder), passing on
 * "single", "count" and "action".
 */
public class PhotoAlbumActivity extends Activity {
	/** Folder paths; null stands for the latest pictures. */
	private List<String> folders = new ArrayList<String>();
	/**
	 * These lists run parallel to folders, so each index describes one entry, and every add must
	 * touch all three lists.
	 */
	private List<Integer> counts = new ArrayList<Integer>();
	private List<String> covers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		((TextView) findViewById(R.id.title)).setText("相册");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Entry 0 is not counted here; it takes its size and cover from the extras, so a missing
		// latest_count shows 0 and a missing cover leaves the cell blank.
		Intent i = getIntent();
		folders.add(null);
		counts.add(i.getIntExtra("latest_count", 0));
		covers.add(i.getStringExtra("latest_first_img"));
		// This must run after entry 0 is added, since loadFolders records each new folder's index
		// as folders.size().
		loadFolders();
		GridView grid = (GridView) findViewById(R.id.photo_wall_grid);
		grid.setAdapter(new FolderAdapter(this));
	}

	/**
	 * Groups the device's jpg and png pictures by folder, newest first, so each folder's cover is
	 * its newest picture.
	 */
	private void loadFolders() {
		String mime = MediaStore.Images.Media.MIME_TYPE;
		// The query asks only for the DATA column, matches three MIME strings, and sorts by
		// modification date, newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, mime + "=? or " + mime + "=? or " + mime + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// With no cursor, only the latest-pictures entry is shown.
		if (cursor == null) {
			return;
		}
		// Maps a folder path to its list index. For example, rows /a/x.jpg, /b/y.jpg, /a/z.jpg
		// give /a at index 1 with count 2 and cover x.jpg, and /b at index 2 with count 1.
		LinkedHashMap<String, Integer> index = new LinkedHashMap<String, Integer>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String folder = new File(path).getParent();
			if (folder == null) {
				continue;
			}
			Integer at = index.get(folder);
			// Because of the sort order, the first row seen for a folder is its newest picture, so
			// it becomes the cover.
			if (at == null) {
				index.put(folder, folders.size());
				folders.add(folder);
				counts.add(1);
				covers.add(path);
			} else {
				counts.set(at, counts.get(at) + 1);
			}
		}
		cursor.close();
	}

	private void open(int position) {
		Intent i = getIntent();
		Intent intent = new Intent(this, PhotoWallActivity.class);
		// A null folder marks the latest-pictures entry.
		if (folders.get(position) == null) {
			intent.putExtra("code", 200);
		} else {
			intent.putExtra("code", 100);
			intent.putExtra("folderPath", folders.get(position));
		}
		// When extras are missing, the defaults are single false, count -1 and action null.
		intent.putExtra("single", i.getBooleanExtra("single", false));
		intent.putExtra("count", i.getIntExtra("count", -1));
		intent.putExtra("action", i.getStringExtra("action"));
		startActivity(intent);
		// Finishing removes this list from the back stack, so going back from the wall skips it.
		finish();
	}

	/** A cell: the cover picture over the folder's name and picture count. */
	class FolderAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;

		FolderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This adapter builds only LinearLayout cells, with the cover at child 0 and the label
			// at child 1. Padding and cover height are in pixels, not dp.
			LinearLayout cell = (LinearLayout) convertView;
			if (cell == null) {
				cell = new LinearLayout(context);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setPadding(8, 8, 8, 8);
				ImageView cover = new ImageView(context);
				cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
				cell.addView(new TextView(context));
				cell.setOnClickListener(this);
			}
			ImageView cover = (ImageView) cell.getChildAt(0);
			String folder = folders.get(position);
			// For example, "/sdcard/DCIM/Camera" with 42 pictures gives "Camera (42)".
			String name = folder == null ? context.getString(R.string.latest_image) : new File(folder).getName();
			((TextView) cell.getChildAt(1)).setText(name + " (" + counts.get(position) + ")");
			if (covers.get(position) != null) {
				ImageLoader.getInstance().displayImage("file://" + covers.get(position), cover);
			} else {
				// Clearing the image stops a recycled cell from keeping the previous cover.
				cover.setImageDrawable(null);
			}
			// The position is re-stored on every bind, since a recycled cell may now show another
			// entry.
			cell.setTag(position);
			return cell;
		}

		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView.
			open((Integer) v.getTag());
		}
	}
}
