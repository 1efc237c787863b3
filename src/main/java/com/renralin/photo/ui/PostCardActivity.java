/*
 * Runs the postcard editor screen: it loads postcard templates from the server, then either shows
 * the locally stored cards of one category or sends the user to add photos first. The selected
 * card is drawn in one of two layouts, sized from a fixed print size divided by a screen-dependent
 * scale. The user can switch layout, crop the photo, edit a caption and toggle date and address
 * display. Changes are written through PostCardDao and handed to PostCardManager, and
 * messageReceiver dismisses the loading dialog when the NOTIFY_POSTCARD_CHANGE broadcast arrives.
 * Confirm dialogs, cropping, adding, previewing and ordering all come back through
 * onActivityResult, keyed by request code.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PostCardManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostCardAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.MyOnTopPosCallback2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PostCardDao;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.HorizontalListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.shape.RectLightShape;

public class PostCardActivity extends Activity implements  View.OnClickListener ,TextWatcher{
	/**
	 * Icons for the two style buttons: index 0 goes on iStyle0 (style 0) and index 1 on iStyle1
	 * (style 1).
	 */
	private int [] imageId = new int[] { R.drawable.postcard_type2, R.drawable.postcard_type1};

	private LinearLayout lStyleBar;
	private ImageView iStyle0, iStyle1;
	private View lStyle1, lStyle2;
	private ImageView iStyle1a, iStyle2a;
	private TextView tName2, tAddress2, tDate2;
	public static final int CROP_PHOTO = 18;
	private PostCard postcard;
	/**
	 * DAO key for this screen's cards; it is also matched against PostCard.getType() in the server
	 * list and passed to the add and preview screens.
	 */
	private int category = 6;
	private LoadingDialog loadingDialog;
	private PostCardManager pm;
	private PostCardDao postCardDao;
	private PostCardAdapter adapter;
	private List<PostCard> postCards;
	private TextView mes;
	public ImageView updatingImage;

	/**
	 * Divisor from print pixels to screen pixels, set by initScreen before getPostCardInfo reaches
	 * list() or add().
	 */
	private float scale;
	public int generateHeight, generateWidth;
	/**
	 * Template entry from the server list: the first entry by default, replaced by the one whose
	 * type equals category, and sent to the order screen.
	 */
	private PostCard postcardinfo;
	private TextView cleanAlbumsData;

	/**
	 * Output path for the manual crop, set in onClick before cropThisImage builds the crop intent
	 * and read again when CROP_PHOTO returns.
	 */
	private String fileName;
	private DisplayImageOptions options;
	private View back;
	public static final int ORDER = 21;
	public static final int CHOOSE_BG = 22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postcard);
		PhotoApplication.getInstance().addActivity(this);
		loadingDialog = new LoadingDialog(this);
		options = PhotoApplication.getInstance().getOptionsNoCache();
		postCardDao = new PostCardDao(this);
		pm = new PostCardManager(this);
		// The postcard cache directory is created up front, and the result of mkdirs is ignored.
		File file = new File("/sdcard/Android/data/com.renralin.photo/cache/postcard/");
		if (!file.exists()) {
			file.mkdirs();
		}
		// initView must run before getPostCardInfo, because the network callback writes into the
		// views it looks up.
		initView();
		getPostCardInfo();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Photo.NOTIFY_POSTCARD_CHANGE);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(messageReceiver, intentFilter);
	}
	private void initView() {
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("明信片");
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		mes = (TextView)findViewById(R.id.mes);
		TextView textView = (TextView)findViewById(R.id.tRight);
		textView.setVisibility(View.VISIBLE);
		textView.setText("预览");
		textView.setOnClickListener(this);
		cleanAlbumsData = (TextView)findViewById(R.id.chose_albums_data);
		cleanAlbumsData.setOnClickListener(this);
		lStyleBar = (LinearLayout)findViewById(R.id.lStyleBar);
		TextView chosePostcardBg = (TextView)findViewById(R.id.chose_postcard_bg);
		chosePostcardBg.setOnClickListener(this);
		// initStyleBar creates iStyle0 and iStyle1, so it has to run before the setTag calls below
		// or they would hit null.
		initStyleBar();
		lStyle1 = findViewById(R.id.lStyle1);
		iStyle1a = (ImageView)findViewById(R.id.iStyle1a);
		iStyle1a.setOnClickListener(this);
		lStyle2 = findViewById(R.id.lStyle2);
		iStyle2a = (ImageView)findViewById(R.id.iStyle2a);
		iStyle2a.setOnClickListener(this);
		tName2 = (TextView)findViewById(R.id.tName2);
		tName2.addTextChangedListener(this);
		tAddress2 = (TextView)findViewById(R.id.tAddress2);
		tDate2 = (TextView)findViewById(R.id.tDate2);
		// These tags carry the style value that onClick reads into newStyle.
		iStyle0.setTag(0);
		iStyle0.setOnClickListener(this);
		iStyle1.setTag(1);
		iStyle1.setOnClickListener(this);
		HorizontalListView lPostcard = (HorizontalListView)findViewById(R.id.lPostcard);
		adapter = new PostCardAdapter(this);
		lPostcard.setAdapter(adapter);
	}
	private static int CONFIRM_STYLE = 101;
	private static int CONFIRM_MXP = 103;
	private static int REQUEST_ADD_PHOTO = 100;
	private static final int PREVIEW = 4;
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the user cancels adding photos or declines the "go add" confirmation, no cards are
		// left to edit, so the screen closes.
		if (resultCode!=RESULT_OK) {
			if (requestCode==REQUEST_ADD_PHOTO
					|| requestCode==CONFIRM_MXP) {
				finish();
			}
		}else {
			if (requestCode==REQUEST_ADD_PHOTO) {
				list();
			}
			// Confirmed template switch; the dialog stays up until messageReceiver sees the change
			// broadcast.
			if (requestCode ==CONFIRM_STYLE) {
				if (loadingDialog != null) {
					loadingDialog.setCancelable(false);
					loadingDialog.setText("更换中……");
					loadingDialog.show();
				}
				changeStyle();
			}
			if (requestCode ==CONFIRM_MXP) {
				add();
			}
			// Example: 12 cards give 12 % 8 = 4, so only the toast appears; 16 cards give 0 and
			// the order screen opens with postcardinfo.
			if (requestCode==PREVIEW && resultCode==RESULT_OK) {
				if (postCards.size()%8!=0) {
					Photo.Toast(PostCardActivity.this, "明信片制作，照片需8的倍数哦！");
				}else {
					Bundle b = new Bundle();
					b.putSerializable("postcardInfo", postcardinfo);
					Photo.startForResult(this, PostCardOrderActivity.class, ORDER, b);
				}
			}
			if (requestCode==ORDER){
				getPostCardInfo();
			}
			if (requestCode==CROP_PHOTO) {
				try {
					int pw = Photo.getImageWidth(fileName);
					// The crop tool can return an image of another width. If so, it is rescaled to
					// the exact target, e.g. 1866x1276 for a landscape style-0 card, and saved
					// over the same file before display.
					if (pw!=scaleCropWidth) {
						Bitmap bm = BitmapFactory.decodeFile(fileName);
						if (bm != null) {
							bm = Bitmap.createScaledBitmap(bm, scaleCropWidth, scaleCropHeight,true); 
							Photo.saveFile(bm, fileName);
							bm.recycle();
						}
					}
					ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), updatingImage, options);
					pm.updatePhoto(postcard);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void getPostCardInfo(){
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("item/postcard-list", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.d("iphoto", "item/postcard-list:" + response.toString());
				try {
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken< BaseResponse<PostCard> >() {
						}.getType();
						BaseResponse< PostCard > res = gson.fromJson(response.toString(), type);
						// Requires a non-empty data list; the first entry is the default template.
						postCards = res.getData();
						postcardinfo=postCards.get(0);
						initScreen();
						// If cards are stored, the template whose type equals category is chosen
						// and the stored cards are shown; when no entry matches, nothing further
						// happens. If no cards are stored, the user goes straight to adding
						// photos.
						if (postCardDao.exist(category)) {
							for (PostCard postCard : postCards) {
								if (category==postCard.getType()){
									postcardinfo=postCard; 
									postcardinfo.setCategory(category);
									list();
									break;
								}
							}
						}else {
							postCards = postCardDao.query(category);
							add();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public float leftspacing = 85;
	public float dateSize = 25;
	public float textSize = 32;
	public float addressSize = 25;
	public int image1AWidth, image1AHeight;
	public int image2AWidth, image2AHeight;
	public int image2BWidth, image2BHeight;
	protected void initScreen() {

		generateWidth = 1866 ;
		generateHeight = 1276;
		float sWidth = Photo.getWidth(this);
		// The print is wider than it is tall, so this picks 1866/sWidth. For a 1080 px screen,
		// 1866/1080 ≈ 1.728, which becomes ≈ 1.828 after the margin below.
		scale = generateWidth/sWidth > generateHeight/sWidth?generateWidth/sWidth:generateHeight/sWidth;

		scale+=0.1f;	//确保要留出边界

		// Font sizes are print sizes divided by the same scale, e.g. 32/1.828 ≈ 17.5, then passed
		// through Photo.getDp.
		tName2.setTextSize(Photo.getDp(this, textSize/scale));
		tDate2.setTextSize(Photo.getDp(this, dateSize/scale));
		tAddress2.setTextSize(Photo.getDp(this, addressSize/scale));

		image1AWidth = generateWidth;
		image1AHeight = generateHeight;

		// Style 1 uses a shorter image area than the full card, which leaves room for the caption
		// strip beneath it.
		image2AWidth = 1866;
		image2AHeight = 1104;

		//竖着
		image2BWidth = 1276;
		image2BHeight = 1695;

	}

	protected void list() {
		// Reloads from storage, so changes made by other screens show up here.
		postCards = postCardDao.query(category);
		if (postCards.size()<=0) {
			finish();
		}else {
			adapter.update(postCards);
			postcard = postCards.get(0);

			if (postcard.getIsShowDataAndAddress()>0) {
				cleanAlbumsData.setText(R.string.close_data_address);
				cleanAlbumsData.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
			}else {
				cleanAlbumsData.setText(R.string.open_data_address);
				cleanAlbumsData.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
			}
			changePage(postcard);
			// The guide runs 500 ms later and appears once: after the first display the stored
			// value is "No", which is no longer empty.
			iStyle1.postDelayed(new Runnable() {
				public void run() {
					String str =SettingUtil.getPhoneshellGuideValue(PostCardActivity.this, "PostCardActivity");
					if (StringUtil.isEmpty(str)) {
						showCommonGuide();
						SettingUtil.setPhoneshellGuideValue(PostCardActivity.this, "PostCardActivity", "No");
					}
				}
			}, 500);
		}
	}
	public void showCommonGuide() {
		HighLight mHightLight = new HighLight(this)
				.anchor(findViewById(R.id.root_layout))
				.addHighLight(iStyle1,R.layout.album_guide1, new MyOnTopPosCallback2(),new RectLightShape())
				.addHighLight(R.id.iStyle1a,R.layout.album_guide2, new MyOnTopPosCallback2(2),new RectLightShape())
				.autoRemove(true);
		mHightLight.show();
	}
	public void changePage(PostCard postcard) {
		// A pending caption edit belongs to the card being left, so it is saved before
		// this.postcard is replaced.
		if (editing ) {
			this.postcard.setName(newName);
			postCardDao.update(this.postcard);
			pm.updatePhoto(this.postcard);
			editing = false;
		}
		mes.setText("请选择8的倍数（已选" +postCards.size()+"张）");
		pos = postcard.getPos();
		this.postcard = postcard;
		selectStyle();
	}
	private void selectStyle() {
		int style = postcard.getStyle();
		iStyle0.setSelected(false);
		iStyle1.setSelected(false);
		// Styles other than 0 and 1 leave both buttons unselected.
		if ( style==0) {
			iStyle0.setSelected(true);
		}else if ( style==1) {
			iStyle1.setSelected(true);
		}
		displayStyle();
	}

	private void displayStyle() {
		lStyle1.setVisibility(View.GONE);
		lStyle2.setVisibility(View.GONE);
		if (postcard.getStyle() == 0) {
			lStyle1.setVisibility(View.VISIBLE);
			float width, height;
			float pWidth, pHeight;
			if (postcard.getHorv()==1) {		//横着
				// Example with scale 1.828: the frame is 1866/1.828 ≈ 1020 by 1276/1.828 ≈ 698 px;
				// for style 0 the image fills the whole frame.
				width = image1AWidth/scale;
				height = image1AHeight/scale;

				pWidth = generateWidth / scale;
				pHeight = generateHeight / scale;

			}else {
				// Portrait swaps width and height of the same print size.
				width = image1AHeight/scale;
				height = image1AWidth/scale;

				pWidth = generateHeight / scale;
				pHeight = generateWidth / scale;
			}
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle1.getLayoutParams();
			lParams.width = (int) pWidth;
			lParams.height = (int) pHeight;
			// Centering: (1080 - 1020.9)/2 ≈ 29 px of left margin landscape, and (1080 - 698.1)/2
			// ≈ 190 px portrait.
			float horSpacing = (Photo.getWidth(this) -pWidth )/2;
			lParams.leftMargin = (int) horSpacing;  //居中
			lStyle1.setLayoutParams(lParams);

			RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle1a.getLayoutParams();
			iParams.width = (int) width; 
			iParams.height = (int) height;
			iStyle1a.setLayoutParams(iParams);

			String fileName = postcard.getItemImageFileName1();
			ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle1a, options);
		}else if (postcard.getStyle() == 1) {
			lStyle2.setVisibility(View.VISIBLE);
			float width, height;
			float pWidth, pHeight;
			if (postcard.getHorv()==1) {		//横着
				width = image2AWidth/scale;
				height = image2AHeight/scale;

				pWidth = generateWidth / scale;
				pHeight = generateHeight / scale;

			}else {
				// Portrait style 1 uses its own 1276x1695 image area, not a swap of the landscape
				// one.
				width = image2BWidth/scale;
				height = image2BHeight/scale;

				pWidth = generateHeight / scale;
				pHeight = generateWidth / scale;
			}

			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle2.getLayoutParams();
			lParams.width = (int) pWidth;
			lParams.height = (int) pHeight;

			float horSpacing = (Photo.getWidth(this) -pWidth )/2;
			lParams.leftMargin = (int) horSpacing;  //居中
			lStyle2.setLayoutParams(lParams);

			RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle2a.getLayoutParams();
			iParams.width = (int) width; 
			iParams.height = (int) height;
			iStyle2a.setLayoutParams(iParams);

			RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tDate2.getLayoutParams();
			// Date and address sit 25 print pixels below the image and the caption 65 below it,
			// all divided by scale.
			tParams.height = (int) (30/scale);
			tParams.topMargin = (int) (height+25/scale);
			tParams.leftMargin = (int) (leftspacing/scale);
			tDate2.setLayoutParams(tParams);

			RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tName2.getLayoutParams();
			// The caption leaves leftspacing on both sides: with scale 1.828, 1020.9 - 170/1.828 ≈
			// 927 px.
			tParams1.width = (int) (width -leftspacing*2/scale);
			tParams1.height = (int) (100/scale);
			tParams1.topMargin = (int) (height+65/scale);
			tParams1.leftMargin = (int) (leftspacing/scale);
			tName2.setLayoutParams(tParams1);

			RelativeLayout.LayoutParams tParams2 = (RelativeLayout.LayoutParams) tAddress2.getLayoutParams();
			tParams2.topMargin = (int) (height+25/scale);
			tParams2.rightMargin = (int) (leftspacing/scale);
			tAddress2.setLayoutParams(tParams2);

			if (im.yixin.sdk.util.StringUtil.isNotBlank(postcard.getName())) {
				tName2.setText(postcard.getName());
			}else {
				tName2.setText("");
			}
			// A negative value hides date and address; zero or positive shows them.
			if (postcard.getIsShowDataAndAddress()<0) {
				tAddress2.setVisibility(View.INVISIBLE);
				tDate2.setVisibility(View.INVISIBLE);
			}else {
				tAddress2.setVisibility(View.VISIBLE);
				tDate2.setVisibility(View.VISIBLE);
				if (im.yixin.sdk.util.StringUtil.isNotBlank(postcard.getAddress())) {
					tAddress2.setText(postcard.getAddress());
				}else {
					tAddress2.setText("");
				}
				if (im.yixin.sdk.util.StringUtil.isNotBlank(postcard.getDate())) {
					tDate2.setText(postcard.getDate());
				}else {
					tDate2.setText("");
				}
			}
			String fileName = postcard.getItemImageFileName1();
			ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle2a, options);
		}
	}

	private void initStyleBar() {
		// Gap w is one third of the screen width left after subtracting twice Photo.getPx(this,
		// 80).
		int w = (Photo.getWidth(this)-Photo.getPx(this, 80)*2)/3;

		iStyle0 = new ImageView(this);
		iStyle0.setImageResource(imageId[0]);
		iStyle0.setAdjustViewBounds(true);
		iStyle0.setMaxHeight(Photo.getPx(this,80));
		iStyle0.setOnClickListener(this);

		iStyle1 = new ImageView(this);
		iStyle1.setImageResource(imageId[1]);
		iStyle1.setAdjustViewBounds(true);
		iStyle1.setMaxHeight(Photo.getPx(this,80));
		iStyle1.setOnClickListener(this);

		lStyleBar.addView(iStyle0);
		lStyleBar.addView(iStyle1);

		// Both icons share one LayoutParams object, taken from iStyle0 after addView, so both get
		// w as their left margin.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iStyle0.getLayoutParams();
		params.setMargins(w, 0, 0, 0);
		iStyle0.setLayoutParams(params);
		iStyle1.setLayoutParams(params);
	}

	/**
	 * Target style picked in onClick and read later by changeStyle, including after the
	 * CONFIRM_STYLE dialog returns.
	 */
	int newStyle;
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.chose_postcard_bg) {
			Bundle bundle = new Bundle();
			Photo.startForResult(this, PostCardBgChose.class,CHOOSE_BG,bundle);
		}else if (v.getId() == R.id.chose_albums_data) {
			cleanData();    //切换日期和地址的显示
			return;
		}else {
			// Any click other than the two buttons above first saves a pending caption edit.
			if (editing) {
				postcard.setName(newName);
				postCardDao.update(postcard);
				pm.updatePhoto(postcard);
				editing = false;
			}
			if (v==back) {
				finish();
			}else if (v.getId()==R.id.tRight) {
				Bundle b = new Bundle();
				b.putInt("category", category);
				b.putInt("pos", adapter.getSelectPos());
				Photo.startForResult(this, PostcardViewActivity.class, PREVIEW, b);
			}else if (v != iStyle1a && v != iStyle2a){
				// The remaining views here are the style icons, and their tags give the style
				// number.
				newStyle = (Integer) v.getTag();
				if (newStyle!=postcard.getStyle()){
					// An empty card switches at once. Otherwise the user must confirm, and
					// CONFIRM_STYLE in onActivityResult then calls changeStyle.
					if (postcard.isEmpty()) {
						changeStyle();
					}else {
						Photo.confirm(this,"当前页已经选择了照片,"
								+" 更换模板将重新剪裁已选照片."
								+" 确定要更换模板吗?","立即更换","取消",CONFIRM_STYLE);
					}
				}
			}else {
				// Clicking either photo view starts a manual crop from the card's source image
				// into its item file.
				fileName = postcard.getItemImageFileName1();
				updatingImage = (ImageView)v;
				cropThisImage(postcard);
			}
		}
	}
	private void cleanData() {
		// The current state is read from the first card, and the flipped value (1 or -1) is
		// written to every card; 0 counts as off and becomes 1.
		int style = postCards.get(0).getIsShowDataAndAddress();
		String toast;
		if (style>0) {
			style = -1;
			toast = "关闭中……";
			cleanAlbumsData.setText(R.string.open_data_address);
			cleanAlbumsData.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
		}else {
			style =1;
			toast = "开启中……";
			cleanAlbumsData.setText(R.string.close_data_address);
			cleanAlbumsData.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
		}
		if (loadingDialog != null) {
			loadingDialog.setCancelable(false);
			loadingDialog.setText(toast);
			loadingDialog.show();
		}
		for (PostCard postCard : postCards) {
			postCard.setIsShowDataAndAddress(style);
			postCardDao.update(postCard);
		}
		displayStyle();
		// After the new value is handed to pm.refreshBg, messageReceiver dismisses the dialog
		// shown above when NOTIFY_POSTCARD_CHANGE arrives.
		pm.refreshBg(postCards);
	}

	/**
	 * Target size of the pending manual crop, set by cropThisImage and checked when CROP_PHOTO
	 * returns.
	 */
	int scaleCropWidth = 0;
	int scaleCropHeight = 0;
	private void cropThisImage(PostCard postcard) {
		// The sizes match the print areas that displayStyle uses for each style and orientation.
		if (postcard.getStyle() == 0) {
			if (postcard.getHorv()==1) {		//横着
				scaleCropWidth = 1866;
				scaleCropHeight = 1276;
			} else {
				scaleCropWidth = 1276;
				scaleCropHeight = 1866;
			}

		} else if (postcard.getStyle() == 1) {
			if (postcard.getHorv()==1) {		//横着
				scaleCropWidth = 1866;
				scaleCropHeight = 1104;
			} else { 
				scaleCropWidth = 1276;
				scaleCropHeight = 1695;
			}
		}
		File file = new File(postcard.getImgurl());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio is given as the full print size, e.g. 1866:1104 for landscape style 1;
		// the exact size is enforced when the result comes back.
		intent.putExtra("aspectX", scaleCropWidth); // 裁剪比例
		intent.putExtra("aspectY", scaleCropHeight);
		intent.putExtra("scale", false);
		intent.putExtra("scaleUpIfNeeded", false);
		intent.putExtra("output", Uri.parse(Utils.genLocalUrl(fileName)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, CROP_PHOTO);
	}
	private void changeStyle() {
		// The style is set first, because cropImage picks its target size from the card's current
		// style.
		postcard .setStyle(newStyle);
		cropImage(postcard);
		postCardDao.update(postcard);
		selectStyle();
		pm.updatePhoto(postcard);
	}

	private void cropImage(PostCard oldpostcard) {
		// These locals shadow the crop fields, so this path leaves the manual-crop target
		// untouched.
		int scaleCropWidth = 0;
		int scaleCropHeight = 0;
		if (oldpostcard.getStyle() == 0) {
			if (oldpostcard.getHorv()==1) {		//横着
				scaleCropWidth = 1866;
				scaleCropHeight = 1276;
			} else { 
				scaleCropWidth = 1276;
				scaleCropHeight = 1866;
			}
		} else if (oldpostcard.getStyle() == 1) {
			if (oldpostcard.getHorv()==1) {		//横着
				scaleCropWidth = 1866;
				scaleCropHeight = 1104;
			} else { 
				scaleCropWidth = 1276;
				scaleCropHeight = 1695;
			}
		}
		try {
			String fileName = oldpostcard.getItemImageFileName1();
			// decodeFile returns null for a file it cannot read; the resulting
			// NullPointerException is caught below, and the item file is left as it was.
			Bitmap bm = BitmapFactory.decodeFile(oldpostcard.getImgurl());
			bm.getHeight();
			bm.getWidth();
			Matrix matrix = new Matrix();   
			// Utils.getScale gives the factor used to resize the whole source before the center
			// crop.
			float scale =Utils.getScale(bm, scaleCropWidth, scaleCropHeight);    //缩放比例 
			matrix.setScale(scale,scale);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			// Center crop: a scaled bitmap of 2000x1300 with target 1866x1276 starts at x = 67, y
			// = 12.
			int xTopLeft = ((bm.getWidth() - scaleCropWidth) / 2); //位置
			int yTopLeft = ((bm.getHeight() - scaleCropHeight) / 2);

			bm = Bitmap.createBitmap(bm, xTopLeft, yTopLeft, scaleCropWidth,
					scaleCropHeight);
			Photo.saveFile(bm, fileName);
			bm.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position of the shown card, copied from it in changePage.
	 */
	int pos = 0;
	/**
	 * Removes the card from storage and from the in-memory list, then selects its left neighbour,
	 * or the new first card when index 0 was removed; e.g. deleting index 3 of 5 selects index 2
	 * of the remaining 4. The parameter pos shadows the field of the same name.
	 */
	public void detele(int id, int pos) {
		postCardDao.cleanFromId(id);
		postCards.remove(pos);
		if (postCards.size()>0) {
			if (pos>0) {
				pos = pos -1;
			}
			PostCard postCard = postCards.get(pos);
			changePage(postCard);
			postCard.setSelected(true);
		}else {
			lStyle1.setVisibility(View.GONE);
			lStyle2.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			Photo.confirm(this, "是否退出明信片？", "去添加", "退出", CONFIRM_MXP);
		}
	}

	/**
	 * Opens the add screen, and its REQUEST_ADD_PHOTO result reloads the cards through list(). New
	 * cards follow the last card's pos and its date/address flag, with 0 and 1 as the defaults
	 * when the list is empty.
	 */
	public void add() {
		Intent intent = new Intent(this, AddPostcardActivity.class);
		intent.putExtra("category", category);
		if (postCards.size()>0) {
			intent.putExtra("lastpos", postCards.get(postCards.size()-1).getPos());
			intent.putExtra("isshow", postCards.get(postCards.size()-1).getIsShowDataAndAddress());
		}else {
			intent.putExtra("lastpos", 0);
			intent.putExtra("isshow", 1);
		}
		intent.putExtra("mDate", (Serializable)postCards);
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Photo.NOTIFY_POSTCARD_CHANGE)) {
				adapter.notifyDataSetChanged();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}
	/**
	 * Set by afterTextChanged; newName is saved lazily on card change, most clicks or back, then
	 * this is cleared.
	 */
	boolean editing = false;
	@Override
	public void afterTextChanged(Editable s) {
		if (postcard!=null) {
			String old = postcard.getName();
			newName = s+"";
			// A null stored name counts as changed, so any text typed there marks an edit.
			if (old==null ||!old.equals(newName)) {
				editing = true;
			}
		}
	}
	String newName = "";
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatchKeyEvent = false;
		// Only the first back press-down saves the caption, and it does so before the default
		// handling, which may close the activity.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (editing) {
				postcard.setName(newName);
				postCardDao.update(postcard);
				pm.updatePhoto(postcard);
				editing = false;
			}
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}else {
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}

		return dispatchKeyEvent;
	}
}
