/*
 * Runs the app's main screen: a bottom bar of five image buttons switches among tab fragments that
 * share one content container. setTabSelection hides every fragment created so far, then adds the
 * chosen one on first use or shows it again, and records the last tab for back navigation. Tabs 2
 * and 4 need a login. Choosing tab 2 builds a publish fragment and asks camera-or-gallery, and
 * onActivityResult carries that answer on to the camera or the multi-select gallery. A receiver
 * registered in onCreate and removed in onDestroy reacts to login, logout, follow and push
 * broadcasts, while network calls load profile data, poll for notifications to pick the "my" icon,
 * and gate an upgrade prompt on a version comparison.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.UpgradeManager;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Lg;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.EditMultipleUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Version;
import com.renralin.photo.guide.Guide;
import com.renralin.photo.guide.GuideBuilder;
import com.renralin.photo.my.AddAddressActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.SimpleComponent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code handed to Photo.choice; onActivityResult reads the chosen option under this
	 * code. The camera uses 18 and the report flow uses 91.
	 */
	public static final int PHOTO = 8;
	/**
	 * Request code for GalleryFinal; the picked images go to the publish tab's callback, not to
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_GALLERY = 2000;
	protected static final String TAG = "MainActivity";
	public static int RESULT_LOAD_IMAGE = 1;
	/**
	 * onActivityResult returns to the home tab when a request under this code ends with RESULT_OK.
	 */
	public static int RESULT_LOG_OUT = 2;
	public static int RESULT_CHOICE_TOPIC = 33;
	public static int RESULT_CHOICE_ADDRESS = 44;
	private LinearLayout mBottomBar;
	private ImageView mImageHomepage, mImageProcess, mImagePhoto,
			mImageMessage, mImageMy;
	private FragmentManager mFragmentManager;
	private HomepageTab mHomepageTab;
	private ProcessTab mProcessTab;
	private PublishTab mPublishTab;
	private MessageTab mMessageTab;
	public MyTab mMyTab;
	/**
	 * 上一个选中的tab位置
	 */
	private int mLastTabIndex = 0;
	/**
	 * True only while the publish tab is showing. onBackPressed then returns to mLastTabIndex
	 * instead of finishing the activity.
	 */
	private boolean handleBack = false;
	public Handler mHandler = new Handler();
	private PhotoApplication app;
	public AlbumDao albumDao;
	private DialogPhoto mDialogPhoto;
	private BaseObject bo;
	private EditMultipleUtil editMultipleUtil;

	/**
	 * Registers four share handlers with the social SDK. The two WeChat handlers are built the
	 * same way, but setToCircle(true) routes the second to the friend-circle target.
	 */
	private void initShareHandler() {		
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		
	}

	/**
	 * Loads the bitmap at url into a TuSdkResult and opens the editor on it. It needs
	 * editMultipleUtil, which is built at the end of onCreate, and an existing mPublishTab,
	 * because the listener writes the edited file there.
	 */
	public void initEditMultiple(String url){
		MobclickAgent.onEvent(MainActivity.this, "event_Publish_Edit_Photo");
		TuSdkResult result = new TuSdkResult();
		result.image = Photo.getBitmap(url);		
		editMultipleUtil.showSample(MainActivity.this, result, false);
		editMultipleUtil.setEditMultipleFinish(new EditMultipleUtil.EditMultipleFinish() {
			@Override
			public void editMultipleFinish(String url) {
				// A null url means the editor produced no file, so the publish list is left
				// untouched.
				if(url!=null){
					mPublishTab.upDateAdapter(url);
				}
			}
		});

	}

	private void initViews() {

		mImageHomepage = (ImageView) findViewById(R.id.btn_tab_bottom_homepage);
		mImageHomepage.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageProcess = (ImageView) findViewById(R.id.btn_tab_bottom_processing);
		mImageProcess.setScaleType(ImageView.ScaleType.FIT_XY);
		mImagePhoto = (ImageView) findViewById(R.id.btn_tab_bottom_photo);
		mImagePhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageMessage = (ImageView) findViewById(R.id.btn_tab_bottom_message);
		mImageMessage.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageMy = (ImageView) findViewById(R.id.btn_tab_bottom_my);
		mImageMy.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageHomepage.setOnClickListener(this);
		mImageProcess.setOnClickListener(this);
		mImagePhoto.setOnClickListener(this);
		mImageMessage.setOnClickListener(this);
		mImageMy.setOnClickListener(this);

		mBottomBar = (LinearLayout) findViewById(R.id.id_bottom_bar);
		
		// The stored value is empty only before the guide has run once. It is written straight
		// away, so the three-step guide appears on a single launch. post() delays the guide until
		// the bottom bar has been laid out, so the highlight can find the button's position.
		String first = SettingUtil.getMainGuideValue(this, FIRST);
		if (StringUtil.isEmpty(first)) {
			mImageProcess.post(new Runnable() {
				
				@Override
				public void run() {
					showGuideView(1);
				}
			});

			SettingUtil.setMainGuideValue(this, FIRST, "No");
		}
	}
	
	private static final String FIRST = "First";
	/**
	 * Each step highlights one button. The onDismiss of step 1 shows step 2, and step 2 shows step
	 * 3, so one call with 1 walks the whole sequence. Step 1 fades in, step 3 fades out, and any
	 * value other than 1 or 2 targets the message button.
	 */
	protected void showGuideView(final int step) {
		int drawId;
		ImageView temp;
		if (step == 1) {
			drawId = R.drawable.guide_print_flush_album;
			temp = mImageProcess;
		}
		else if (step == 2){
			drawId = R.drawable.guide_publish;
			temp = mImagePhoto;
		}
		else {
			drawId = R.drawable.guide_lottery;
			temp = mImageMessage;
		}
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(temp).setAlpha(100).setHighTargetCorner(10)
		.setOverlayTarget(false).setOutsideTouchable(false);
		if (step == 1) {
			builder.setEnterAnimationId(android.R.anim.fade_in);
		}
		else if (step == 3) {
			builder.setExitAnimationId(android.R.anim.fade_out);
		}
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
			}
					
			@Override
			public void onDismiss() {				
				if (step == 1) {
					showGuideView(2);
				}
				else if (step == 2)
				{
					showGuideView(3);
				}
			}
		});
		builder.addComponent(new SimpleComponent(drawId));
		Guide guide = builder.createGuide();
		guide.setShouldCheckLocInWindow(false);
		guide.show(this);					
	}
	
	/**
	 * All six actions go to the single receiver mLogout. onDestroy unregisters it, so this must
	 * run at most once per instance.
	 */
	private void registerIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();		
		intentFilter.addAction("logout");
		intentFilter.addAction(Photo.NOTIFY_LOGIN);
		intentFilter.addAction(Photo.NOTIFY_PUSH_MESSAGE);
		intentFilter.addAction(Photo.NOTIFY_TASK);
		intentFilter.addAction("com.renralin.addfocus");
		intentFilter.addAction("com.renralin.delfocus");
		registerReceiver(mLogout, intentFilter);

	}

	/**
	 * Handles broadcasts on the main thread. Follow and unfollow call mHomepageTab, which exists
	 * because onCreate selects tab 0 before returning.
	 */
	public BroadcastReceiver mLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("logout")){
				// Resetting to 0 makes a later back press from the publish tab land on the home
				// tab.
				mLastTabIndex = 0;
			}else if(action.equals("com.renralin.addfocus")){
				// owner_id falls back to -1 when the extra is missing, and that value is still
				// passed on.
				int personId = intent.getIntExtra("owner_id", -1);
				mHomepageTab.updateFocus(personId, true);
			} else if(action.equals("com.renralin.delfocus")){
				int personId = intent.getIntExtra("owner_id", -1);
				mHomepageTab.updateFocus(personId, false);
			} else if (action.equals(Photo.NOTIFY_LOGIN)) { // transfer to home tab
				  setTabSelection(0);
			} else if (action.equals(Photo.NOTIFY_TASK)) {
				// The 1000 ms delay is posted on the activity's handler. A "setting" target opens
				// info settings only if the my tab has been created. Any other value, including
				// null, selects the home tab.
				final String to = intent.getStringExtra("to");				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if ("setting".equals(to)) {
							if (mMyTab != null)
								mMyTab.startInfoSetting();
						}
						else
							setTabSelection(0);
					}
				}, 1000);
			} else if (action.equals(Photo.NOTIFY_PUSH_MESSAGE)) {
				// The notification poll needs a session, so push messages are ignored while logged
				// out.
				if (Utils.hasLogin(MainActivity.this)) {
					hasNotify();
				}
			}
		}
	};

	/**
	 * The choice is shown by Photo.choice with the two labels joined by a comma. The answer comes
	 * back to onActivityResult under PHOTO.
	 */
	private void showPhotoDialog() {		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		Photo.choice(this, getString(R.string.take_photo)+","+getString(R.string.local_photo), PHOTO);
	}

	public DialogPhoto getDialogPhoto() {
		
		return mDialogPhoto;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		initViews();
		app = (PhotoApplication) this.getApplication();
		mFragmentManager = getFragmentManager();
		registerIntentFilter();
		UpgradeManager.getInstance().checkVersion(mCallUpgrade);
		initShareHandler();
		
		setTabSelection(0);
		Log.d(TAG, "onCreate called in MainActivity");		

		Lg.w("start...");
		String url = getIntent().getStringExtra("url");
		String enable_url = getIntent().getStringExtra("enable_url");
		boolean havead = getIntent().getBooleanExtra("havead", false);
		
		// When the launching intent carries havead, AdActivity opens on top and receives url and
		// enable_url unchanged.
		if(havead){
			Intent intent = new Intent(MainActivity.this, AdActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("enable_url", enable_url);
			startActivity(intent);
		}
		// 判断是否登录
		if (Utils.isLogin(this)) {
			// 获取个人信息
			getMyInfo();
		}

		
		// Registers this instance with the application object. albumDao and editMultipleUtil are
		// only ready after this point.
		app.setMain(this);
		albumDao = new AlbumDao(this);
		editMultipleUtil = new EditMultipleUtil();		
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mLogout);
		super.onDestroy();
	}

	@Override
	protected void onStart() {		
		super.onStart();		
	}

	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the new NOTIFY, LOGOUT and index extras.
		setIntent(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 如果切换到非首页在按back按,则返回上一个Tab
	 */
	@Override
	public void onBackPressed() {
		if (handleBack) {
			setTabSelection(mLastTabIndex);
		} else {
			super.onBackPressed();
		}
	}
	public int currentTab = 0;
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示处理，2表示发表，3表示消息，4表示我。
	 */
	public void setTabSelection(int index) {
		// 0-首页， 1-处理， 2-发表， 3-消息， 4-我
		if (index == 2 || index == 4) {
			if (!Utils.hasLogin(this)) {				
				return;
			}
		}
		// currentTab is stored before the switch so that hasNotify can later reselect the same tab
		// to redraw the icons.
		currentTab = index;
		resetBtn();
		// 开启一个Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了首页tab时，改变控件的图片，并选中第一个Fragment
			((ImageButton) findViewById(R.id.btn_tab_bottom_homepage))
					.setImageResource(R.drawable.homepage_push);
			if (mHomepageTab == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				mHomepageTab = new HomepageTab();
				transaction.add(R.id.id_content, mHomepageTab);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(mHomepageTab);
			}
			mBottomBar.setVisibility(View.VISIBLE);
			mLastTabIndex = 0;
			handleBack = false;
			break;
		case 1:
			// 当点击了处理tab时，改变控件的图片，并选中第二个Fragment
			((ImageButton) mImageProcess
					.findViewById(R.id.btn_tab_bottom_processing))
					.setImageResource(R.drawable.process_push);
			if (mProcessTab == null) {
				mProcessTab = new ProcessTab();
				transaction.add(R.id.id_content, mProcessTab);
			} else {
				transaction.show(mProcessTab);
			}
			mBottomBar.setVisibility(View.VISIBLE);
			mLastTabIndex = 1;
			handleBack = false;
			break;
		case 2:
			if (Utils.hasLogin(this)) {
				// 当点击了发表tab时，改变控件的图片，并选中第三个Fragment
				((ImageButton) mImagePhoto
						.findViewById(R.id.btn_tab_bottom_photo))
						.setImageResource(R.drawable.publish_push);
				// Each visit adds a new publish instance; any earlier one was already hidden by
				// hideFragments. mLastTabIndex is left unchanged, so back returns to the tab
				// opened before publish.
				mPublishTab = new PublishTab();
				transaction.add(R.id.id_content, mPublishTab);
				mBottomBar.setVisibility(View.GONE);
				handleBack = true;
				// Clears the new fragment's selection and opens the camera-or-gallery choice.
				selectPhoto(true);
			}

			break;
		case 3:
			// 当点击了消息tab时，改变控件的图片，并选中第四个Fragment
			((ImageButton) mImageMessage
					.findViewById(R.id.btn_tab_bottom_message))
					.setImageResource(R.drawable.find_push);
			if (mMessageTab == null) {
				mMessageTab = new MessageTab();
				transaction.add(R.id.id_content, mMessageTab);
			} else {
				transaction.show(mMessageTab);
			}
			mBottomBar.setVisibility(View.VISIBLE);
			mLastTabIndex = 3;
			handleBack = false;
			break;
		case 4:
			if (Utils.hasLogin(this)) {
				// 当点击了我tab时，改变控件的图片，并选中第五个Fragment
				if (hasComment) {
					((ImageButton) mImageMy.findViewById(R.id.btn_tab_bottom_my))
					.setImageResource(R.drawable.my_push2);
				}else{
					((ImageButton) mImageMy.findViewById(R.id.btn_tab_bottom_my))
					.setImageResource(R.drawable.my_push);
				}
				if (mMyTab == null) {
					mMyTab = new MyTab();
					transaction.add(R.id.id_content, mMyTab);
				} else {
					transaction.show(mMyTab);
				}
				mBottomBar.setVisibility(View.VISIBLE);
				mLastTabIndex = 4;
				handleBack = false;
			}

			// 如果登录则显示
			break;
		}
		// commitAllowingStateLoss lets selection run after onSaveInstanceState, for example from
		// network callbacks or broadcasts, without throwing IllegalStateException. The change may
		// then be lost if the state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mHomepageTab != null) {
			transaction.hide(mHomepageTab);
		}
		if (mProcessTab != null) {
			transaction.hide(mProcessTab);
		}
		if (mPublishTab != null) {
			transaction.hide(mPublishTab);
		}
		if (mMessageTab != null) {
			transaction.hide(mMessageTab);
		}
		if (mMyTab != null) {
			transaction.hide(mMyTab);
		}
	}

	/**
	 * 清空上一次选中图标
	 */
	private void resetBtn() {
		((ImageButton) mImageHomepage.findViewById(R.id.btn_tab_bottom_homepage))
				.setImageResource(R.drawable.homepage_normal);
		((ImageButton) mImageProcess
				.findViewById(R.id.btn_tab_bottom_processing))
				.setImageResource(R.drawable.process_normal);
		((ImageButton) mImagePhoto.findViewById(R.id.btn_tab_bottom_photo))
				.setImageResource(R.drawable.publish_normal);
		((ImageButton) mImageMessage.findViewById(R.id.btn_tab_bottom_message))
				.setImageResource(R.drawable.find_normal);
		if (hasComment) {
			((ImageButton) mImageMy.findViewById(R.id.btn_tab_bottom_my))
			.setImageResource(R.drawable.my_normal2);
		}else
		((ImageButton) mImageMy.findViewById(R.id.btn_tab_bottom_my))
				.setImageResource(R.drawable.my_normal);
	}

	@Override
	public void onClick(View v) {
		// Taps are routed through setTabSelection, so the login gate for tabs 2 and 4 applies here
		// too.
		switch (v.getId()) {
		case R.id.btn_tab_bottom_homepage:
			currentTab = 0;
			setTabSelection(0);
			break;
		case R.id.btn_tab_bottom_processing:
			setTabSelection(1);
			break;
		case R.id.btn_tab_bottom_photo:
			setTabSelection(2);
			break;
		case R.id.btn_tab_bottom_message:
			setTabSelection(3);
			break;
		case R.id.btn_tab_bottom_my:
			setTabSelection(4);
			break;
		}

	}

	public void showPreviousTab() {
		// The previous tab is not gated again here, but mLastTabIndex only ever records tabs that
		// passed the gate when they were chosen.
		setTabSelection(mLastTabIndex);
	}

	public void selectLocalPhoto() {
		// mPublishTab must exist. The picked images go to that fragment's callback rather than to
		// onActivityResult.
		GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(), mPublishTab.mOnHanlderResultCallback);
	}

	public void selectPhoto(boolean needClear) {
		if (needClear) {// 发表
			mPublishTab.clear();
		}
		
		showPhotoDialog();

	}

	protected FunctionConfig getConfig() {
		// The selection is limited to 1–9 images. The photos already in the publish tab are
		// preselected, so reopening the gallery keeps them.
		FunctionConfig functionConfig= new FunctionConfig.Builder()
				.setMutiSelectMaxSize(9)
				.setMutiSelectMinSize(1)
				.setEnablePreview(true)
				.setSelected(mPublishTab.getPhotoInfos())
				.setType("PUBLISH")
				.build();
		return functionConfig;
	}

	/**
	 * When isAdd is true, only the flag is sent. Otherwise item must be non-null, because all of
	 * its fields are copied into extras for editing.
	 */
	public void startAddressActivity(boolean isAdd, Address item) {
		Intent intent = new Intent(this, AddAddressActivity.class);
		intent.putExtra("is_add_address", isAdd);
		if (!isAdd) {
			intent.putExtra("id", item.mId);
			intent.putExtra("recipient", item.mRecipient);
			intent.putExtra("mobile", item.mMobile);
			intent.putExtra("state", item.mState);
			intent.putExtra("city", item.mCity);
			intent.putExtra("district", item.mDistrict);
			intent.putExtra("statename", item.mStateName);
			intent.putExtra("cityname", item.mCityName);
			intent.putExtra("districtname", item.mDistrictName);
			intent.putExtra("address", item.mAddress);
		}
		startActivity(intent);
	}
	/** 更新本地数据**/
	public void addLocalPost(Post post) {
		mHomepageTab.addLocalPost(post);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("iphoto", "home result...");
		// Every branch runs only on RESULT_OK. A cancelled camera or choice leaves the publish tab
		// as it was.
		if (resultCode == Activity.RESULT_OK) {
			// Since RESULT_LOAD_IMAGE is 1 and RESULT_LOG_OUT is 2, this holds exactly when
			// requestCode is 2.
			if (requestCode != RESULT_LOAD_IMAGE && requestCode == RESULT_LOG_OUT) {
				setTabSelection(0);
			}
			// 18 is the camera request started below. The photo was written to cameraFile, which
			// getCameraFile exposes, and the publish tab then refreshes.
			if (requestCode == 18) {
				mPublishTab.updateForPhoto();			
			}
			
			if (requestCode == PHOTO) {
				// A missing extra defaults to 1, which means the camera. The timestamp gives each
				// shot its own file name, for example camera plus the current milliseconds plus
				// ".jpg".
				int result = data.getIntExtra("result", 1);
				if (result == 1) { //拍照
					String fileName = "/sdcard/Android/data/com.renralin.photo/cache/camera"+System.currentTimeMillis()+".jpg";
					cameraFile = new File(fileName);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
					startActivityForResult(intent, 18);
				} else {// 从相册选择
					selectLocalPhoto();
				}
			}
			// Sends the returned tag as the id to post/report. A resultCode of 0 shows a thank-you
			// toast, and any other code shows the server's result text.
			if (requestCode == 91) {
				String tag = data.getStringExtra("tag");
				MyRequestParams params = new MyRequestParams();
				params.put("id", tag);
				AsyncUtil.getInstance().get("post/report", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								Log.d(TAG, "onSuccess"+response.toString());
								if (response.optInt("resultCode", -1) == 0)
									Photo.Toast(MainActivity.this, "举报成功! 感谢您的鉴定!");
								else
									Photo.Toast(MainActivity.this, response.optString("result"));
							}
						});
			}
		}
	}
	/**
	 * Stays null until the camera has been launched once. It is replaced on each new shot.
	 */
	File cameraFile = null;
	public File getCameraFile() {
		return cameraFile;
	}
	
	public void delete(int idx) {
		// Forwards to the publish tab, so it needs that tab to exist.
		mPublishTab.delete(idx);
	}

	/**
	 * Runs the delayed NOTIFY_TASK action. It is a separate Handler from mHandler.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.isLogin(this)) {
			hasNotify();
		}
		Intent intent = getIntent();
		boolean isNotify = intent.getBooleanExtra("NOTIFY", false);
		if (isNotify) {
			setTabSelection(3);
			intent.putExtra("NOTIFY", false);
		}
		int logout = intent.getIntExtra("LOGOUT", -1);
		// Any LOGOUT value other than -1, with no session, sends the user home. This extra is not
		// reset, so the check repeats on later resumes.
		if(logout != -1 && !Utils.isLogin(MainActivity.this)){
			setTabSelection(0);
		}
		
		if(intent.getBooleanExtra("index", false)){
			intent.putExtra("index", false);
			setTabSelection(0);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Set only by hasNotify. resetBtn and case 4 read it to pick the icon variant.
	 */
	public boolean hasComment = false;
	public boolean hasWhispersComment = false;
	

	/**
	 * Only resultCode 0 stores a PersonInfo in the application and saves the level and discount.
	 * The "result" key must exist; otherwise getString throws and the catch skips storing.
	 */
	private void getMyInfo() {
		MyRequestParams param = new MyRequestParams();
		param.put("id", PhotoApplication.myId);
		AsyncUtil.getInstance().get("customer", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						try {
							int resultCode = response.getInt("resultCode");
							response.getString("result");
							Log.d("iphoto", "customer:" + response.toString());
							if (resultCode == 0) {
								JSONObject data = response.getJSONObject("data");
								PersonInfo info = new PersonInfo(data);
								PhotoApplication app = (PhotoApplication) getApplication();
								app.setMyInfo(info);
								// 保存个人信息到本地
								Utils.saveLevelAndLeveldiscount(info.mLevel,
										info.mLevelDiscount, MainActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
		});
	}

	/**
	 * Limits the error alert from hasNotify to one per activity instance.
	 */
	private boolean isFristAlert = true;
	/**
	 * Parses the whole response with Gson. If any of the four flags is set, hasComment becomes
	 * true. The current tab is then reselected to redraw the icons, except for tab 2, where
	 * reselecting would build a new publish fragment and reopen the photo choice.
	 */
	protected void hasNotify() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("customer/has-notification", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						try {
							Log.d("iphoto", "11customer/has-notification:" + response.toString());
							int resultCode = response.getInt("resultCode");

							if (resultCode == 0) {
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse2<BaseObject>>() {
								}.getType();
								BaseResponse2<BaseObject> res = gson
										.fromJson(response.toString(), type);
								bo = res.getData();

								if (bo.isAts() || bo.isNotifications() || bo.isRemarks() || bo.isWhispers()) {
									hasComment = true;

								} else {
									hasComment = false;
								}
								if(currentTab != 2){// 发表页面时不重新选择tab
									setTabSelection(currentTab);
								}
								
							} else {
								String result = response.getString("result");
								if (isFristAlert) {
									isFristAlert = false;
									Photo.alert(MainActivity.this, "出错了",
											result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
		});
	}

	/**
	 * Compares dot-separated parts from the left, treating a missing part as "0". For example,
	 * "1.2" against "1.2.0" gives 0, and "1.10" against "1.9" gives a positive result. A part that
	 * does not parse as a long, including one too large for it, is compared as text ignoring case,
	 * so callers should rely only on the sign. Null input throws.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	/**
	 * 升级框
	 */
	private UpgradeManager.CallUpgrade mCallUpgrade = new UpgradeManager.CallUpgrade() {
		// Called by UpgradeManager after the check started in onCreate. Both version strings must
		// be non-null because compareVersion splits them.
		@Override
		public void upgrade(Version ver) {
			// compareVersion compares the dot-separated components as numbers where they parse,
			// so "1.10" sorts after "1.9".
			// An upgrade is offered only when the server version sorts after the local one and is
			// not expired.
			if (compareVersion(ver.mLastClientVersion, PhotoApplication.mVersionName) > 0
					&& !ver.mExpired) { 
				// 弹出版本升级的对话框
				UpgradeManager.getInstance().confirmUpgrade(
						MainActivity.this,
						null, ver);
			}
		}
	};
}
