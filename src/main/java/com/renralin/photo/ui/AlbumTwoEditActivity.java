/*
 * Lets the user fill the photo slots of an album layout ("subtemp" style): pick photos into a
 * strip, drag them onto slots, long-press a slot to edit its image, switch styles, and save. The
 * steps in onCreate must run in order: getIntentData loads the album and its styles, initView
 * binds views, initViewData computes the fit scale and sizes the layers, and changeStyle builds
 * the slots. Each slot is a PhotoView whose index matches photoInfos, so drops and edits update
 * both. Saving renders each slot to a PNG, joins the paths into album.img and updates the album
 * through the manager and DAO; a success broadcast then returns the album to the caller.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renralin.photo.AlbumTwoManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumPhotoAdapter;
import com.renralin.photo.adapter.AlbumTwoEditStyleBarAdapter;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.MyOnTopPosCallback3;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.AlbumUtil;
import com.renralin.photo.common.EditMultipleUtil1;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.AlbumOutputSubtemp;
import com.renralin.photo.data.OutputMethod;
import com.renralin.photo.data.Style1Data;
import com.renralin.photo.widget.HorizontalListView;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;

import uk.co.senab.photoview.PhotoView;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class AlbumTwoEditActivity extends Activity implements View.OnClickListener {
	private HorizontalListView hPhoto;
	private HorizontalListView hStyleBar;
	private ImageView iBack;
	private ImageView iFore;
	private TextView tRight;
	/**
	 * Ratio of album size to on-screen size; every slot's geometry is divided by it before layout.
	 */
	private float scale;
	private RelativeLayout rBody;
	private RelativeLayout rStyle;
	private ImageView allImage;
	private LoadingDialog loadingDialog;
	private AlbumTwoManager am;
	private EditMultipleUtil1 editMultipleUtil;
	private KindlyReminderDialog dialog;
	private myDragEventListener mDragListen;
	private AlbumDao albumDao;
	//拖放的图片列表
	private List<PhotoView> photoViews = new ArrayList<PhotoView>();
	//页面data
	private ArrayList<Style1Data> style1Data = new ArrayList<Style1Data>();
	private Album album;
	private List<AlbumOutputSubtemp> subtemps;//所有风格样式
	private OutputMethod outputMethods;//当前使用风格方式类
	private List<com.renralin.photo.data.PhotoInfo> photoInfos;//当前使用风格图片列表
	private AlbumOutputSubtemp subtemp;//当前使用风格
	private AlbumPhotoAdapter hPhotoAdapter;
	private AlbumTwoEditStyleBarAdapter styleBarAdapter;
	/**
	 * Set by any drop, edit or style change; while true, the back button asks before discarding
	 * changes.
	 */
	private boolean isEdit = false;
	
	/**
	 * On the update-success broadcast, puts the album back into the launching intent, returns
	 * RESULT_OK and closes; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Photo.NOTIFY_ALBUMTWO_EDIT_UPSUC)) {
				Intent intent1 = getIntent();
				intent1.putExtra("album", album);
				AlbumTwoEditActivity.this.setResult(RESULT_OK, intent1);
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_two_edit);
		PhotoApplication.getInstance().addActivity(this);
		getIntentData();
		initView();
		initViewData();
		changeStyle();
		// The first-use guide is posted through mHandler to run 500 ms after creation.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initGuide();
			}
		}, 500);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Photo.NOTIFY_ALBUMTWO_EDIT_UPSUC);
		registerReceiver(messageReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}
	/**
	 * Highlights four guide views with overlay layouts, each removed on tap; once the guide is
	 * gone, displayView rebuilds the slots.
	 */
	private void showCommonGuide() {
		HighLight mHightLight = new HighLight(this)
		.anchor(findViewById(R.id.main))
		.addHighLight(R.id.guide1, R.layout.album_two_edit_guide1,new OnTopPosCallback(50), new RectLightShape())   
		.addHighLight(R.id.guide2, R.layout.album_two_edit_guide2,new MyOnTopPosCallback3(1,130,-50),new RectLightShape())
		.addHighLight(R.id.guide3, R.layout.album_two_edit_guide3,new OnTopPosCallback(), new RectLightShape())
		.addHighLight(R.id.guide4, R.layout.album_two_edit_guide4,new OnBottomPosCallback(50), new RectLightShape())
		.autoRemove(true);
		mHightLight.show();
		mHightLight.setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
			@Override
			public void onRemove() {
				displayView();
			}
		});
	}
	/**
	 * 新手引导
	 */
	private void initGuide() {
		//风格显示新手引导
		String FIRST = "albumedit_first";
		// The guide appears only while the stored flag is empty; storing "No" keeps it from
		// showing on later launches.
		String first = SettingUtil.getPhoneshellGuideValue(this, FIRST);
		if (StringUtil.isEmpty(first)) {
			showCommonGuide();
			SettingUtil.setPhoneshellGuideValue(this, FIRST, "No");
		}
	}
	
	/**
	 * Selects the style whose id matches the album's style and takes its slots, then fills slot
	 * images from album.img split on "----". Example: "a.png----b.png----" splits to
	 * ["a.png","b.png"] because Java drops trailing empty strings, so slot 0 gets a.png, slot 1
	 * gets b.png and a third slot keeps its own value. An empty img splits to [""], which sets
	 * slot 0 to "".
	 */
	private void changeStyle() {
		subtemp = subtemps.get(getIndex());
		outputMethods = album.getOutputMethod(subtemp);
		photoInfos = outputMethods.photos;
		String img = album.getImg();
		if (img == null) {img = "";}
		String[] imgDatas = img.split("----");
		if (imgDatas != null && imgDatas.length > 0) {
			for (int i = 0; i < photoInfos.size(); i++) {
				if (i < imgDatas.length) {
					photoInfos.get(i).img = imgDatas[i];
				}
			}
		}
		displayView();
	}
	private void displayView () {
		// Both layers are reset first so a style lacking a back or fore image does not keep the
		// previous style's.
		iBack.setImageResource(R.drawable.transparent);
		iFore.setImageResource(R.drawable.transparent);
		if (StringUtil.isNotEmpty(subtemp.back)) {
			PhotoApplication.mImageLoader.displayImage(Utils.genLocalUrl(subtemp.back), iBack, PhotoApplication.getInstance().getOptionsNoBlank1());
		}
		// Rebuilds every slot from scratch. With scale 2, a slot 400 wide at left 100 becomes 200
		// wide at left 50. Tag phone_shell_img holds the slot's image path ("" when empty) and
		// phone_shell_img_style its index; the drop listener and the edit callback read both. The
		// stroke background stays only while the slot has no image.
		photoViews.clear();
		rStyle.removeAllViews();
		for (int i = 0; i < photoInfos.size(); i++) {
			com.renralin.photo.data.PhotoInfo info = photoInfos.get(i);
			PhotoView iImg = new PhotoView(this);
			iImg.setBackgroundResource(R.drawable.phone_shell_img_stroke);
			iImg.setLayoutParams(AlbumUtil.getParams(info.width/scale, info.height/scale, info.left/scale, info.top/scale));
			iImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			rStyle.addView(iImg);
			photoViews.add(iImg);
			iImg.setTag(R.id.phone_shell_img, "");
			iImg.setTag(R.id.phone_shell_img_style, i);
			if (StringUtil.isNotEmpty(info.img)) {
				iImg.setTag(R.id.phone_shell_img, info.img);
				iImg.setBackgroundResource(R.drawable.transparent);
				PhotoApplication.mImageLoader.displayImage(Utils.genLocalUrl(info.img), iImg, PhotoApplication.getInstance().getOptionsNoCache1());
			}
			iImg.setOnLongClickListener(iImgLongClickListener);
			iImg.setOnDragListener(mDragListen);
		}
		if (StringUtil.isNotEmpty(subtemp.fore)) {
			PhotoApplication.mImageLoader.displayImage(Utils.genLocalUrl(subtemp.fore), iFore, PhotoApplication.getInstance().getOptionsNoBlank1());
		}
	}
	/**
	 * Keeps the pressed view in allImage so the edit callback knows which slot to update, and
	 * passes the slot's current path, which may be "".
	 */
	View.OnLongClickListener iImgLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			allImage = (ImageView)v;
			String data = (String) v.getTag(R.id.phone_shell_img);
			initEditMultiple(data);
			return true;
		}
	};
	/**
	 * Loads the slot's bitmap and opens the editor. When it returns a bitmap, saves it as PNG in
	 * the album's folder, then updates the view tag, the slot's entry in photoInfos and the
	 * displayed image. If saving throws, the slot is left unchanged.
	 */
	public void initEditMultiple(final String url){
		MobclickAgent.onEvent(this, "event_Publish_Edit_Photo");
		TuSdkResult result = new TuSdkResult();
		result.image = Photo.getBitmap(url);
		editMultipleUtil.showSample(this, result, true);
		editMultipleUtil.setEditMultipleFinish(new EditMultipleUtil1.EditMultipleFinish1() {
			@Override
			public void editMultipleFinish(Bitmap path) {
				if(path!=null){
					File f = new File(album.getAlbumTwoPath()); 
					if (!f.exists()){
						f.mkdirs();
					}
					String fileName = album.getAlbumTwoPath() + Photo.getFileName(url) + ".png";
					try {
						Photo.saveFile(path, fileName);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					allImage.setTag(R.id.phone_shell_img, "" + fileName);
					photoInfos.get((Integer) allImage.getTag(R.id.phone_shell_img_style)).img = fileName;
					allImage.setImageBitmap(path);
					isEdit = true;
				}
			}
		});
	}
	private void initViewData() {
		loadingDialog = new LoadingDialog(this);
		albumDao = new AlbumDao(this);
		am = new AlbumTwoManager(this);
		editMultipleUtil = new EditMultipleUtil1();
		mDragListen = new myDragEventListener();
		
		// Fit area is the screen reduced by Photo.getPx(this, 10) in width and Photo.getPx(this,
		// 200) in height.
		int maxWidth = Photo.getWidth(this) - Photo.getPx(this, 10);
		int maxheight = Photo.getHeight(this) - Photo.getPx(this, 200);
		Photo.getPx(this, 5);
		int w = album.getWidth();
		int h = album.getHeight();
		Log.i("xx", "mw" + maxWidth + "mh" + maxheight + "w" + w + "h" + h);
		//缩放
		scale = 0;
		// The larger ratio wins so both sides fit. Album 1200x1600 in a 700x1000 area: 1.714
		// against 1.6, so scale is 1.714, giving about 700x933.
		if ((float)w/(float)maxWidth > (float)h/(float)maxheight) {
			scale = (float)w/(float)maxWidth;
		} else {
			scale = (float)h/(float)maxheight;
		}
		w = (int) (w/scale);
		h = (int) (h/scale);
		rStyle.setLayoutParams(AlbumUtil.getBodyParams(rStyle, w, h));
		iBack.setLayoutParams(AlbumUtil.getBodyParams(iBack, w, h));
		iFore.setLayoutParams(AlbumUtil.getBodyParams(iFore, w, h));
		Log.i("xx", "w" + w + "h" + h);
	}
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int SHOW_LOADING_DIALOG = 11;
	private static final int DISMISS_LOADING_DIALOG = 12;
	public void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.setText("保存中……");
			loadingDialog.show();
		}
	}
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * Shows or dismisses the loading dialog on the main thread; also runs the delayed guide and
	 * the save task.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADING_DIALOG:
				showLoadingDialog();
				break;
			case DISMISS_LOADING_DIALOG:
				dismissLoadingDialog();
				break;
			}
		}
	};
	private void getIntentData() {
		album = (Album)getIntent().getSerializableExtra("album");
		subtemps = album.getAlbumOutputSubtemps();
	}
	private void initView() {
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("编辑");
		tRight = (TextView)findViewById(R.id.tRight);
		tRight.setVisibility(View.VISIBLE);
		tRight.setText("保存");
		tRight.setOnClickListener(this);
		// The strip always starts with a placeholder entry whose path is "add"; picked photos are
		// appended after it.
		Style1Data data = new Style1Data();
		data.path = "add";
		data.isDetele = false;
		style1Data.add(data);
		hPhoto = (HorizontalListView) findViewById(R.id.hPhoto);
		hPhotoAdapter = new AlbumPhotoAdapter(this, style1Data);
		hPhoto.setAdapter(hPhotoAdapter);
		
		rBody = (RelativeLayout)findViewById(R.id.rBody);
		rStyle = (RelativeLayout)findViewById(R.id.rStyle);
		iBack = (ImageView)findViewById(R.id.iBack);
		iFore = (ImageView)findViewById(R.id.iFore);
		hStyleBar = (HorizontalListView)findViewById(R.id.hStyleBar);
		styleBarAdapter = new AlbumTwoEditStyleBarAdapter(this, subtemps);
		hStyleBar.setAdapter(styleBarAdapter);
		hStyleBar.setOnItemClickListener(hStyleBarItemClickListener);
		// The initial selection comes from getIndex, so the strip highlights the album's current
		// style.
		int pos = getIndex();
		styleBarAdapter.setSelectIndex(pos);
		hStyleBar.setSelection(pos);
	}
	/**
	 * Returns the last index whose id matches the album's style, or 0 when nothing matches or the
	 * list is empty.
	 */
	private int getIndex() {
		int index = 0;
		for (int i = 0; i < subtemps.size(); i++) {
			if (album.getStyle() == subtemps.get(i).id) {
				index = i;
			}
		}
		return index;
	}
	AdapterView.OnItemClickListener hStyleBarItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// saveImg(false) must run before changeStyle: it writes the old style's slot paths
			// into album.img, and changeStyle reads them back into the new style's slots in the
			// same order.
			styleBarAdapter.setSelectIndex(position);
			album.setStyle(subtemps.get(position).id);
			saveImg(false);
			changeStyle();
			isEdit = true;
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			// With unsaved changes a dialog appears: "继续编辑" (confirm) just closes it, "退出"
			// (cancel) leaves without saving.
			if (isEdit) {
				dialog = new KindlyReminderDialog(this,"不保存修改，直接退出编辑吗？","继续编辑", "退出", 2);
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
			} else {
				finish();
			}
		} else if (v.getId() == R.id.tRight) {
			// Both messages go to the main-thread queue in order, so the dialog is shown before
			// the save runnable runs.
			mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Reset before each save; saveImg and savaFile set it when a slot is empty or
					// a file cannot be written.
					isSaveFaile = false;
					saveImg(true);
					if (!isSaveFaile) {
						album.setAlbumOutputSubtemp(subtemp);
						am.updatePhoto(album);
						albumDao.update(album);
					}
				}
			});
		}
	}
	//保存各风格照片
	private boolean isSaveFaile = false;
	/**
	 * Joins each slot path followed by "----" into album.img. When saving for real, an empty slot
	 * stops the loop, shows a toast, dismisses the dialog and marks failure; filled slots are
	 * first rendered to files by savaFile. When only switching styles, paths are copied as they
	 * are, so slots "a" and "" give "a--------".
	 */
	private void saveImg(boolean isFinishing) {
		String img = "";
		for (int i = 0; i < photoInfos.size(); i++) {
			String path = photoInfos.get(i).img;
			if (StringUtil.isEmpty(path) && isFinishing) {
				Toast.makeText(this, "图片数量不足，请拖入图片", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
				isSaveFaile = true;
				break;
			} else {
				if (isFinishing) {
					path = savaFile(i);
					img += path + "----";
				} else {
					img += path + "----";
				}
			}
		}
		album.setImg(img);
	}
	/**
	 * Captures only the visible part of the slot's PhotoView, as zoomed and panned by the user,
	 * and writes it as a PNG. Style 3, slot 1 gives "photo_3_temp_1.png". The name is returned
	 * even when writing fails; failure is reported through isSaveFaile.
	 */
	private String savaFile(int i) {
		Bitmap bm = photoViews.get(i).getVisibleRectangleBitmap();
		File f = new File(album.getAlbumTwoPath()); 
		if (!f.exists()){
			f.mkdirs();
		}
		String fileName = album.getAlbumTwoPath() + "photo_" + subtemp.id + "_temp_" + i + ".png";
		try {
			Photo.saveFile(bm, fileName);
		} catch (Exception e) {
			e.printStackTrace();
			isSaveFaile = true;
			mHandler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
		}
		return fileName;
	}
	
	protected static final int REQUEST_CODE_GALLERY = 10;
	/**
	 * Appends each picked photo to the strip after the placeholder and refreshes it.
	 */
	public GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			for (PhotoInfo photoInfo : resultList) {
				Style1Data data = new Style1Data();
				data.path = photoInfo.getPhotoPath();
				data.isDetele = false;
				style1Data.add(data);
			}
			hPhotoAdapter.notifyDataSetChanged();
		}
		public void onHanlderFailure(int requestCode, String errorMsg) {
			ToastUtil.showToast(AlbumTwoEditActivity.this, "照片获取失败");
		}
	};
	public void addPhoto() {
		// Opens multi-select with getConfig; the results arrive in mOnHanlderResultCallback.
		GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(), mOnHanlderResultCallback);
	}
	protected FunctionConfig getConfig() {
		// Allows from 1 to 999 photos, with preview.
		FunctionConfig functionConfig = new FunctionConfig.Builder()
		.setMutiSelectMaxSize(999)
		.setMutiSelectMinSize(1)
		.setEnablePreview(true)
		.build();
		return functionConfig;
	}
	/**
	 * Starts a system drag carrying the image path as plain text, with the view itself as the
	 * shadow; the slot listener reads that text on drop.
	 */
	public void drag(String data, View view) {
		// Creates a new ClipData.Item from the given data
		ImageView imageview = (ImageView) view;
		String imgTag = data;
		ClipData.Item item = new ClipData.Item(imgTag);
		// Create a new ClipData using the data as a label, the plain text MIME
		// type and the already-created item
		ClipData dragData = new ClipData(imgTag, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, item);
		// Instantiates the drag shadow builder.
		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(imageview);
		// Starts the drag
		view.startDrag(dragData, // the data to be dragged
				myShadow, // the drag shadow builder
				null, // no need to use local data
				0 // flags
		);
	}
	/**
	 * Attached to every slot. At drag start it accepts only plain-text data; returning true for
	 * the other events keeps the drop coming. On drop, the first clip item's text becomes the
	 * slot's tag and its entry in photoInfos, selected by the index tag, and the image is loaded
	 * into the slot.
	 */
	protected class myDragEventListener implements View.OnDragListener {
		// Called by the system when it dispatches a drag event to the listener.
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				System.out.println("ACTION_DRAG_STARTED----------------");
				// Determines if this View can accept the dragged data
				if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					return true;
				}
				return false;
			case DragEvent.ACTION_DRAG_ENTERED:
				System.out.println("ACTION_DRAG_ENTERED----------------");
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:
				// Ignore the event
				return true;
			case DragEvent.ACTION_DRAG_EXITED:
				System.out.println("ACTION_DRAG_EXITED----------------");
				return true;
			case DragEvent.ACTION_DROP:
				System.out.println("ACTION_DROP----------------");
				// Gets the item containing the dragged data
				ClipData.Item item = event.getClipData().getItemAt(0);
				// Gets the text data from the item.
				CharSequence dragData = item.getText();
				v.setTag(R.id.phone_shell_img, dragData + "");
				Log.i("aaaaa", v.getTag(R.id.phone_shell_img_style) + "");
				int pos = (Integer)v.getTag(R.id.phone_shell_img_style);
				if (pos >= 0) {
					photoInfos.get(pos).img = dragData + "";
				}
				ImageLoader.getInstance().displayImage(Utils.genLocalUrl(dragData+""), (PhotoView) v, PhotoApplication.getInstance().getOptionsNoBlank1());
				isEdit = true;
				return true;
			case DragEvent.ACTION_DRAG_ENDED:
				System.out.println("ACTION_DRAG_ENDED----------------");
				return true;
			}
			// An unknown action type was received.
			return true;
		}
	};
}
