/*
 * Second-level album editor. It takes the album from the intent, makes sure its template package
 * is on disk (the same download, unzip and settings-marker steps used by the template list), then
 * loads the subtemplate definitions from the unpacked JSON. If AlbumDao has no pages stored for
 * this album's category, it forwards to the one-key edit screen and closes. Otherwise it lists the
 * stored pages in a horizontal list, shows the current page's image, and lets the user preview it,
 * edit it (the result comes back through onActivityResult), or go on to the order screen.
 * albumInfo is the album as passed in; album is the page currently shown.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.AlbumManager2;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumTwoAdapter;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.MyOnTopPosCallback3;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.common.ZipUtils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.AlbumOutputSubtemp;
import com.renralin.photo.my.SpaceImageDetailActivity1;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.widget.HorizontalListView;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * 二级相册
 */
public class AlbumTwoActivity extends Activity implements View.OnClickListener {
	private static final int ALBUMTWO_EDIT = 10;
	private static final int PREVIEW = 4;
	private Album albumInfo = null;
	/**
	 * The page currently shown; changePage and onActivityResult replace it, and the preview and
	 * edit clicks read it.
	 */
	private Album album;
	private TextView title;
	private AlbumTwoAdapter adapter;
	private HorizontalListView lAlbum;
	private KindlyReminderDialog dialog;
	private ImageView iImg;
	private HorizontalListView lStyleBar;
	// 图片原始宽度
	private int generateWidth;
	// 图片原始高度
	private int generateHeight;
	// 缩放倍数
	private float scale;
	private TextView editText;
	private int width;
	private int height;
	private AlbumManager2 am;
	private AlbumDao albumDao;
	/**
	 * Replaced by the album id in initData; every DAO query uses it as the key.
	 */
	private int category = 1;
	private LoadingDialog loadingDialog;
	/**
	 * Loaded by getAlbumInfo and attached to the page before it is sent to the edit screen.
	 */
	private List<AlbumOutputSubtemp> albumOutputSubtemps;
	List<Album> albums;
	private String jsonFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_two);
		PhotoApplication.getInstance().addActivity(this);
		// Order matters: initData needs albumInfo from getIntentData, and getOutputSubtempList
		// needs the DAO built in initData; it fetches the template package when it is missing,
		// then calls getAlbumInfo.
		initView();
		getIntentData();
		initData();
		getOutputSubtempList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The edit screen returns the changed page, which becomes the current page and is
			// shown again.
			if (requestCode == ALBUMTWO_EDIT) {
				// 修改当前图片
				album = (Album) data.getSerializableExtra("album");
				adapter.notifyDataSetChanged();
				changePage(album);
			}
		}
	}

	private void getOutputSubtempList() {
		// When pages are already stored, the first one supplies the template fields, but only if
		// albumInfo has no template id yet (a negative value); its type is used as the template
		// id.
		if(albumDao.exist(category)){
			albums = albumDao.query(category);
			
			album = albums.get(0);
			
			if (albumInfo.getTempid() < 0) {
				albumInfo.setTempid(album.getType());
				albumInfo.setOutput_method(album.getOutput_method());
				albumInfo.setSubtemp_link(album.getSubtemp_link());
			}
			
		}
		
		// Only the "subtemp" method loads anything; for any other method neither getAlbumInfo nor
		// the list runs.
		if (albumInfo.getOutput_method().equals("subtemp")) {
			String filePath = albumInfo.getOutputmethodPath();
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			jsonFileName = albumInfo.getJsonFileName();
			// Downloads again when the JSON is missing or the stored marker differs from the file
			// name of the current package link.
			if (!Photo.fileIsExists(jsonFileName) || !SettingUtil.getValue(this, "Subtemp"+albumInfo.getId()).equals("" + Photo.getFileName(albumInfo.getSubtemp_link()))) {

				String zipFilePath =filePath + Photo.getFileName(albumInfo.getSubtemp_link()) + ".zip";
				File file = new File(zipFilePath);
				if (file.exists()) {
					file.delete();
				}
				loadingDialog.setText("数据初始化……");
				loadingDialog.show();
				// 读取文件文件地址
				AsyncUtil.getInstance().download(albumInfo.getSubtemp_link(), new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
						Log.d("xxx", "failure");
						loadingDialog.dismiss();
						Toast.makeText(AlbumTwoActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						Log.d("xxx", "onSuccess");

						try {
							String filePath = albumInfo.getAlbumTwoPath() + albumInfo.getId() + "/";
							ZipUtils.upZipFile(file, filePath);
							// 删除文件：
							if (file.exists()) {
								file.delete();
							}
							// The marker is written only after unzipping succeeds, so a failure
							// leads to a new download the next time the screen opens.
							SettingUtil.setValue(AlbumTwoActivity.this, "Subtemp"+albumInfo.getId(), "" + Photo.getFileName(albumInfo.getSubtemp_link()));
							loadingDialog.dismiss();
							getAlbumInfo();
						} catch (IOException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							Toast.makeText(AlbumTwoActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						}

					}

				});
			} else {
				getAlbumInfo();
			}
		}
	}

	private void getAlbumInfo() {
		String jsonFileName = albumInfo.getJsonFileName();
		// Runs only after the package is on disk, because it reads the unpacked JSON file.
		albumInfo.initAlbumOutputSubtemps(jsonFileName);
		albumOutputSubtemps = albumInfo.getAlbumOutputSubtemps();
		album = albumInfo;
		
		// With no stored pages, the one-key edit screen builds them; with stored pages, they are
		// shown here.
		if( !albumDao.exist(category)){
			toOnkey();
		}
		else{
			albumInfo.setCategory(category);
			initScreen(albumInfo);
			list();
		}
	}
	

	private void list() {
		albums = albumDao.query(category);
		// The first stored page becomes the current one.
		album = albums.get(0);
		adapter.setItems(albums);
		adapter.notifyDataSetChanged();
		changePage(album);

		// The guide is posted 500 ms later, after the list and image have been set.
		iImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				initGuide();
			}
		}, 500);
	}

	  private void showCommonGuide() {
	        // Highlights guide1 with a custom top-position callback and guide2 to its left, over
	        // the main layout; autoRemove lets it close on its own.
	        HighLight mHightLight = new HighLight(this)
	                .anchor(findViewById(R.id.main))
	                .addHighLight(R.id.guide1, R.layout.album_two_guide1, new MyOnTopPosCallback3(1, 127.0f, 200), new RectLightShape())
	                .addHighLight(R.id.guide2, R.layout.album_two_guide2, new OnLeftPosCallback(), new RectLightShape())
	                  .autoRemove(true);
	         
	        mHightLight.show();
	    }

	private void initGuide() {
		  String FIRST = "album_first";
	        //第一次进来的时候显示引导
	        String first = SettingUtil.getPhoneshellGuideValue(this, FIRST);

	        // Shown only while the guide setting is still empty; writing "No" afterwards stops it
	        // appearing again.
	        if (StringUtil.isEmpty(first)) {
	            showCommonGuide();
	            SettingUtil.setPhoneshellGuideValue(this, FIRST, "No");
	        }
	}

	private void initScreen( Album albumInfo) {
		generateWidth = albumInfo.getWidth();
		generateHeight = albumInfo.getHeight();
		float screenWidth = Photo.getWidth(this);
		scale = 1.0f;
		// Divides both dimensions by the screen width and keeps the larger ratio, then adds 0.1.
		// Example: 2400x1800 on a 1080 screen gives max(2.222, 1.667) + 0.1 = 2.322, so the size
		// becomes 1033x775, a little narrower than the screen.
		scale = generateWidth / screenWidth > generateHeight / screenWidth ? generateWidth / screenWidth : generateHeight / screenWidth;
		scale += 0.1f;
		width = (int) (generateWidth / scale);
		height = (int) (generateHeight / scale);
	}

	/**
	 * Passes albumInfo under "albumInfo" and finishes this screen.
	 */
	private void toOnkey() {
		Intent intent = new Intent();
		intent.setClass(this, AlbumTwoOneKeyEditActivity.class);
		intent.putExtra("albumInfo", albumInfo);
		startActivity(intent);
		finish();
	}

	private void initData() {
		// The album id becomes the category under which AlbumDao stores this album's pages.
		category = albumInfo.getId();
		albumInfo.setCategory(category);
		loadingDialog = new LoadingDialog(this);
		albumDao = new AlbumDao(this);
		am = new AlbumManager2(this);
		// Creates the fixed album cache directory on external storage if it is missing.
		File f = new File("/sdcard/Android/data/com.renralin.photo/cache/album/");
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	private void getIntentData() {
		albumInfo = (Album) getIntent().getSerializableExtra("album");
	}

	private void initView() {
		PhotoApplication.getInstance().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("相册制作 (封面)");
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tRight = (TextView) findViewById(R.id.tRight);
		tRight.setVisibility(View.VISIBLE);
		tRight.setText("生成订单");
		tRight.setOnClickListener(this);
		lAlbum = (HorizontalListView) findViewById(R.id.lAlbum);
		adapter = new AlbumTwoAdapter(this);
		lAlbum.setAdapter(adapter);
		iImg = (ImageView) findViewById(R.id.iImg);
		iImg.setOnClickListener(this);
		editText = (TextView) findViewById(R.id.editText);
		editText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			// Confirm only closes the dialog so editing continues; cancel finishes the activity.
			dialog = new KindlyReminderDialog(this, "是否退出相册编辑？", "继续编辑", "退出", 2);
			dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					dialog.dismiss();
				}

				@Override
				public void doCancel() {
					finish();
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (view.getId() == R.id.iImg) {
			File file = new File(album.getMainImageFileName());
			// 本地图片
			if (file.exists()) {
				String url = album.getMainImageFileName();
				Intent intent = new Intent(this, SpaceImageDetailActivity1.class);
				intent.putExtra("uri", Utils.genLocalUrl(url));
				// 图片在当前屏幕中的位置
				int[] location = new int[2];
				// Sends the view's screen position and size along with the image, and
				// overridePendingTransition(0, 0) turns off the default window animation.
				view.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", view.getWidth());
				intent.putExtra("height", view.getHeight());
				intent.putExtra("uritype", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		} else if (view.getId() == R.id.editText) {
			// 编辑功能
			Intent intent = new Intent(this, AlbumTwoEditActivity.class);
			// Attaches the subtemplate list before the page is serialized, so the edit screen
			// receives it; the result comes back under ALBUMTWO_EDIT.
			album.setAlbumOutputSubtemps(albumOutputSubtemps);
			intent.putExtra("album", album);
			startActivityForResult(intent, ALBUMTWO_EDIT);
		} else if (view.getId() == R.id.tRight) {
			Bundle b = new Bundle();
			// The order screen gets the whole album (albumInfo), not the current page.
			b.putSerializable("albumInfo", albumInfo);
			Photo.start(this, AlbumOrderActivity.class, b);
		}
	}

	int pos = 0;

	public void changePage(Album album) {
		this.pos = album.getPos();
		this.album = album;

		// Type 1 is the cover, type 3 the back cover, and any other type an inner page.
		if (album.getType() == 1) {
			title.setText("相册制作 (封面)");
		} else if (album.getType() == 3) {
			title.setText("相册制作 (封底)");
		} else {
			// 内页，方向为0时页码减一
			int pos = album.getPos();
			// For an inner page with direction 0 the number is reduced by one: pos 5 is shown as
			// page 4. This local pos hides the field of the same name.
			if (album.getDirection() == 0) {
				pos--;
			}
			title.setText("相册制作 (第" + pos + "页)");
		}
		displayStyle();
	}

	private void displayStyle() {
		// Loads the current page image from its local path using the application's shared display
		// options.
		ImageLoader.getInstance().displayImage(Utils.genLocalUrl(album.getMainImageFileName()), iImg, PhotoApplication.getInstance().getOptionsNoBlank1());
	}

	/**
	 * Display options with disk and memory caching turned off, RGB_565 bitmaps, and a transparent
	 * image while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions	options	= new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent).build();
}
