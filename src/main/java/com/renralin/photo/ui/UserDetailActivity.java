/*
 * Shows one user's profile page. onCreate reads the user id from the launching Intent and builds
 * three pull-to-refresh tabs inside a ViewPager: posts, followed users and fans. It then asks the
 * "customer" endpoint for the profile. Each tab pairs an adapter with a manager built from the
 * same id; the manager fills the adapter once at creation and again, after a 2-second delay, on
 * every pull. Tab labels and pager stay in step both ways, and the follow and chat buttons are
 * wired only once a profile response has arrived.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.FansManager;
import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PublishManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.FansAdapter;
import com.renralin.photo.adapter.FocusAdapter;
import com.renralin.photo.adapter.PublishAdapter;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.guide.Guide;
import com.renralin.photo.guide.GuideBuilder;
import com.renralin.photo.my.ChatActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.XListView.IXListViewListener;
import com.renralin.photo.widget.CircleImageView;
import com.renralin.photo.widget.SimpleComponent1;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends Activity implements OnClickListener{

	private static final String TAG = "UserDetailActivity";
	private PagerAdapter mAdapter;
	/**
	 * The three tab pages in pager order: 0 posts, 1 followed users, 2 fans. onPageSelected and
	 * onClick both rely on these indices.
	 */
	private List<View> mViews;
	private ViewPager mViewPager;
	private TextView mPersonPublish;
	private TextView mPersonFocus;
	private ImageView mPersonPublishBottom;
	private	ImageView mPersonFocusBottom;
	private PublishAdapter mPublishAdapter;
	private XListView mPublishList;
	private XListView mFocusList;
	private XListView mFansList;
	private TextView tFans;
	private ImageView iFansBottombar;
	private RelativeLayout mPersonAbove;
	/**
	 * Created on the main thread in onCreate. Every list reload is posted to it with a 2000 ms
	 * delay.
	 */
	private Handler mHandler;
	private CircleImageView mAvatar;
	private TextView mName;
	private TextView mLevel;
	private TextView mDescription;
	private Button mAddFocus;
	private Button mBtnChat;
	private TextView mPraised;
	private TextView mScore;
	private TextView tRate;
	/**
	 * Id of the profile being shown, read from the "id" extra and 0 when the extra is absent. It
	 * must be set before initView, because every adapter and manager receives it when constructed.
	 */
	private int mPersonId = 0;
	private PublishManager mPublishManager;
	private FocusAdapter mFocusAdapter;
	private FocusManager mFocusManager;
	/**
	 * Settings key whose stored value marks that the chat-button guide has already been shown.
	 */
	private static final String FIRST = "First";
	private FansAdapter mFansAdapter;
	private FansManager mFansManager;
	/**
	 * Stays null until a profile response with resultCode 0 arrives. The button listeners that
	 * read it are attached only after that point.
	 */
	private PersonInfo mPersonInfo = null;
	
	private int mMaxFocusId = -1;
	private int mMaxFansId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		mHandler = new Handler();
		
		ImageView back = (ImageView)findViewById(R.id.id_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		mPersonId = intent.getIntExtra("id", 0);
		
		// initView must run before getPersonInfo, because the response handler writes straight
		// into the views that initView looks up.
		initView();
		getPersonInfo();
	}
	
	private void initView(){
		mPersonAbove = (RelativeLayout)findViewById(R.id.id_user_above);
		mAvatar = (CircleImageView)findViewById(R.id.id_person_avatar);
		mName = (TextView)findViewById(R.id.name);
		mLevel = (TextView)findViewById(R.id.level);
		mDescription = (TextView)findViewById(R.id.description);
		mAddFocus = (Button)findViewById(R.id.id_focus);
		mBtnChat = (Button)findViewById(R.id.id_private_letter);
		
		String first = SettingUtil.getPrivateGuideValue(this, FIRST);
		// The guide appears only while the stored value is empty. It is posted to the chat button
		// so it runs after layout, when the button has a size and position to highlight. The flag
		// is written at once, so later visits skip the guide even if this one never displays.
		if(StringUtil.isEmpty(first)){
			mBtnChat.post(new Runnable() {
				
				@Override
				public void run() {
					showGuideView();
				}
			});
			SettingUtil.setPrivateGuideValue(this, FIRST, "No");
		}
		mPraised = (TextView)findViewById(R.id.id_praised);
		mScore = (TextView)findViewById(R.id.id_score);
		tRate = (TextView)findViewById(R.id.tRate);
		
		mPersonPublish = (TextView)findViewById(R.id.id_person_publish);
		mPersonPublish.setOnClickListener(this);
		mPersonPublishBottom = (ImageView)findViewById(R.id.id_publish_bottombar);
		mPersonFocus = (TextView)findViewById(R.id.id_person_attention);
		mPersonFocus.setOnClickListener(this);
		mPersonFocusBottom =(ImageView)findViewById( R.id.id_attention_bottombar);
		tFans = (TextView)findViewById(R.id.tFans);
		tFans.setOnClickListener(this);
		iFansBottombar = (ImageView)findViewById(R.id.iFansBottombar);
		
		// Held in a final local so the anonymous list listener can use it as the refresh-time
		// label.
		final  String  justInfo = this.getString(R.string.just);
		
		mViewPager = (ViewPager)findViewById(R.id.id_viewpager);
		mViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		
		View viewPublish = inflater.inflate(R.layout.person_tab_publish, null);
		mPublishList = (XListView)viewPublish.findViewById(R.id.lv_person_publish);
		
		// The same pattern repeats for all three tabs. Refresh passes true and load-more passes
		// false to the manager, and the initial load below also passes true.
		mPublishList.setPullLoadEnable(true);
        mPublishList.setPullRefreshEnable(true);
        mPublishList.setXListViewListener(new IXListViewListener() {
			
			// One listener serves both gestures, so it stops both the header and footer
			// indicators. It runs right after the manager call returns and then stamps the list
			// with the "just" string.
			private void onLoad() {
				mPublishList.stopLoadMore();
				mPublishList.stopRefresh();
				mPublishList.setRefreshTime(justInfo);
			}
			
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPublishManager.getCustomerPost(mPublishAdapter, true);
						onLoad();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPublishManager.getCustomerPost(mPublishAdapter, false);
						onLoad();
					}
				}, 2000);
			}
		});
		// The adapter is assigned here, before any pull can fire. The manager then starts the
		// first load into it.
		mPublishAdapter = new PublishAdapter(this);
		mPublishList.setAdapter(mPublishAdapter);
		mPublishManager = new PublishManager(mPersonId);
		mPublishManager.getCustomerPost(mPublishAdapter, true);
		mViews.add(viewPublish);
		
		View viewFocus = inflater.inflate(R.layout.person_tab_focus, null);
		mFocusList = (XListView) viewFocus.findViewById(R.id.lv_person_attention);
		// Dividers are removed so rows sit flush with no separator line.
		mFocusList.setDivider(null);
		mFocusList.setDividerHeight(0);
		mFocusList.setHeaderDividersEnabled(false);
		
		
        mFocusList.setPullLoadEnable(true);
        mFocusList.setPullRefreshEnable(true);
        mFocusList.setXListViewListener(new IXListViewListener() {
			
			private void onLoad() {
				mFocusList.stopRefresh();
				mFocusList.stopLoadMore();
				mFocusList.setRefreshTime(UserDetailActivity.this.getString(R.string.just));
			}
			
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 mFocusManager.getFocusList(mFocusAdapter,true);
						 onLoad();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 mFocusManager.getFocusList(mFocusAdapter,false);
						 onLoad();
					}
				}, 2000);
			}
		});
        // This adapter, unlike the posts adapter, also receives the profile id.
        mFocusAdapter = new FocusAdapter(this,mPersonId);
        mFocusList.setAdapter(mFocusAdapter);
        
        mFocusManager = new FocusManager(mPersonId);
        mFocusManager.getFocusList(mFocusAdapter,true);
		mViews.add(viewFocus);
		
		View viewFans = inflater.inflate(R.layout.person_tab_fans, null);
		mFansList = (XListView) viewFans.findViewById(R.id.lFans);
		mFansList.setDivider(null);
		mFansList.setDividerHeight(0);
		mFansList.setHeaderDividersEnabled(false);
		
        mFansList.setPullLoadEnable(true);
        mFansList.setPullRefreshEnable(true);
        mFansList.setXListViewListener(new IXListViewListener() {
			
			private void onLoad() {
				mFansList.stopRefresh();
				mFansList.stopLoadMore();
				mFansList.setRefreshTime(UserDetailActivity.this.getString(R.string.just));
			}
			
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 // The fans manager exposes its loader under the name getFocusList, the
						 // same name the focus manager uses.
						 mFansManager.getFocusList(mFansAdapter,true);
						 onLoad();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 mFansManager.getFocusList(mFansAdapter,false);
						 onLoad();
					}
				}, 2000);
			}
		});
        mFansAdapter = new FansAdapter(this,mPersonId);
        mFansList.setAdapter(mFansAdapter);
        
        mFansManager = new FansManager(mPersonId);
        mFansManager.getFocusList(mFansAdapter,true);
		mViews.add(viewFans);
		
		// The pager's page order is the order in which the views were added to mViews above.
		mAdapter = Utils.getPagerAdapter(mViews);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Colors the selected tab's label light blue and the others deep gray. It shows only
			// the selected tab's underline bar.
			public void onPageSelected(int pageIndex) {
				int normalColor = UserDetailActivity.this.getResources().getColor(R.color.deep_gray);
				int selectColor = UserDetailActivity.this.getResources().getColor(R.color.light_blue);
				switch (pageIndex) {
				case 0:
					mPersonPublish.setTextColor(selectColor);
					mPersonFocus.setTextColor(normalColor);
					tFans.setTextColor(normalColor);
					mPersonPublishBottom.setVisibility(View.VISIBLE);
					mPersonFocusBottom.setVisibility(View.INVISIBLE);
					iFansBottombar.setVisibility(View.INVISIBLE);
					break;
				case 1:
					mPersonPublish.setTextColor(normalColor);
					tFans.setTextColor(normalColor);
					mPersonFocus.setTextColor(selectColor);
					mPersonPublishBottom.setVisibility(View.INVISIBLE);
					iFansBottombar.setVisibility(View.INVISIBLE);
					mPersonFocusBottom.setVisibility(View.VISIBLE);
					break;
				case 2:
					mPersonPublish.setTextColor(normalColor);
					tFans.setTextColor(selectColor);
					mPersonFocus.setTextColor(normalColor);
					mPersonPublishBottom.setVisibility(View.INVISIBLE);
					iFansBottombar.setVisibility(View.VISIBLE);
					mPersonFocusBottom.setVisibility(View.INVISIBLE);
				default:
					break;
				}
			}
			
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			
			public void onPageScrollStateChanged(int position) {}
		});
	}
	
	/**
	 * Highlights the chat button under an overlay with alpha 100 and a corner radius of 10, and
	 * blocks touches outside it. It adds the private-message image as the guide's content. Both
	 * visibility callbacks do nothing, and the guide is shown on this activity with the in-window
	 * location check turned off.
	 */
	protected void showGuideView(){
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(mBtnChat)
			.setAlpha(100)
			.setHighTargetCorner(10)
			.setOverlayTarget(false)
			.setOutsideTouchable(false);
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

			@Override
			public void onShown() {
			}

			@Override
			public void onDismiss() {
			}
		});
		builder.addComponent(new SimpleComponent1(R.drawable.guide_private_message));
		
		Guide guide = builder.createGuide();
		guide.setShouldCheckLocInWindow(false);
		guide.show(this);
	}
	
	private void getPersonInfo(){
		MyRequestParams params = new MyRequestParams();
		params.put("id", mPersonId);
		// The session key is sent only when it is non-empty, so a viewer who is not logged in
		// still gets the profile.
		if(PhotoApplication.sessionKey.length() > 0)
			params.add("sessionKey", PhotoApplication.sessionKey);
			
		AsyncUtil.getInstance().get("customer", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.d(TAG, response.toString());
				try {
					// A resultCode of 0 means success. Any other code shows the "result" text as a
					// long toast. A missing JSON field stops the rest of the handler and is only
					// printed.
					int resultCode = response.getInt("resultCode");
					String result = response.getString("result");
					if(resultCode == 0){
						JSONObject data = response.getJSONObject("data");
						mPersonInfo = new PersonInfo(data);
						// The default avatar is used while loading, for an empty URI and on
						// failure. Images are cached in memory and on disk.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageOnLoading(R.drawable.default_avator)
						.showImageForEmptyUri(R.drawable.default_avator)
						.showImageOnFail(R.drawable.default_avator)
						.build();
						// The same thumbnail URL is loaded twice: once into the round avatar, and
						// once as a raw bitmap for the blurred header background.
						if(StringUtil.isNotEmpty(mPersonInfo.getmThumbSmall())){
							PhotoApplication.mImageLoader.displayImage(mPersonInfo.getmThumbSmall(), mAvatar, options);
							PhotoApplication.mImageLoader.loadImage(mPersonInfo.getmThumbSmall(), new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									Log.d(TAG, "onLoadingStarted called");
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									Log.d(TAG, "onLoadingFailed called");
								}
								
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									Log.d(TAG, "onLoadingComplete called");
									// The blurred width is halved until it fits within the header
									// width. For example, 1080 against a 720-wide header becomes
									// 540 after one halving and stops there. A bitmap that is
									// already narrower keeps its width. The header size is read at
									// callback time, so it reflects the current layout.
									Bitmap blurImage = Utils.blurBitmap(loadedImage, UserDetailActivity.this);
									int width = mPersonAbove.getWidth();
									int height = mPersonAbove.getHeight();
									
									int imgWidth = blurImage.getWidth();
									while(true){
										if(imgWidth > width)
											imgWidth /= 2;
										else
											break;
									}
									// Crop height keeps the header's aspect ratio: with the header
									// at 720 x 300 and imgWidth 540, imgHeight is 540 * 300 / 720
									// = 225. It is capped at the blurred bitmap's height.
									int imgHeight = Math.min(imgWidth * height / width, blurImage.getHeight());
			                        // The crop starts at x 0 and at y (imgWidth - imgHeight) / 2,
			                        // e.g. (540 - 225) / 2 = 157, so it is taken from the top-left
			                        // columns of the blurred image. The y is lowered when needed so
			                        // the crop ends within the bitmap.
			                        Bitmap backImage = Bitmap.createBitmap(blurImage, 0, Math.min((imgWidth - imgHeight)/2, blurImage.getHeight() - imgHeight), imgWidth, imgHeight);
			                        
			                        // The crop is wrapped with the app resources so density
			                        // scaling applies when it becomes the header background.
			                        Drawable loadedDrawable = new BitmapDrawable(getResources(), backImage);
			                        mPersonAbove.setBackground(loadedDrawable);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									Log.d(TAG, "onLoadingCancelled called");
								}
							});
						}
						
						mName.setText(mPersonInfo.mName);
						mLevel.setText(mPersonInfo.mLevel);
						
						String cityName = mPersonInfo.mCityName;
						// An empty city name is replaced by the default city string.
						if(cityName.length() == 0){
							cityName = getString(R.string.default_city);
						}
						// Built as the sex display text, two spaces, then the city.
						String description = Utils.genSexDisplay(UserDetailActivity.this, mPersonInfo.mSex) + "  " +
						cityName;
						mDescription.setText(description);
						
						// On the viewer's own profile, both the follow and chat buttons are
						// hidden.
						if(PhotoApplication.myId == mPersonInfo.mId){
							mAddFocus.setVisibility(View.GONE);
							mBtnChat.setVisibility(View.GONE);
						}else{
							mAddFocus.setVisibility(View.VISIBLE);
							mBtnChat.setVisibility(View.VISIBLE);
							// The button background shows the current follow state.
							if(mPersonInfo.mIsFocus){
								mAddFocus.setBackgroundResource(R.drawable.follow_transparent1);
							}else{
								mAddFocus.setBackgroundResource(R.drawable.nofollow_transparent1);
							}
							mBtnChat.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Chat opens only for a logged-in viewer who already follows
									// this user. A logged-in viewer who does not follow sees the
									// private_msg toast instead.
									if(Utils.hasLogin(UserDetailActivity.this)){
										if(mPersonInfo.mIsFocus){
											Intent intent = new Intent(UserDetailActivity.this, ChatActivity.class);
											intent.putExtra("id", mPersonInfo.mId); // 对方ID
											intent.putExtra("name", mPersonInfo.mName); // 对方名字
											startActivity(intent);
										}
										else{
										    String info = getString(R.string.private_msg);
										    Toast.makeText(UserDetailActivity.this,info, Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
							mAddFocus.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									final Button btnAddFocus = (Button)v;
									// The listener acts only when the viewer is not yet following.
									// A tap while already following does nothing, so this button
									// never unfollows.
									if(!mPersonInfo.mIsFocus){
										if(Utils.hasLogin(UserDetailActivity.this)){
											MyRequestParams params = new MyRequestParams();
											params.put("id", mPersonInfo.mId);
											// The session key is always sent here, because the
											// login check above has already passed.
											params.put("sessionKey", PhotoApplication.sessionKey);
											AsyncUtil.getInstance().get("customer/focus", params, new JsonHttpResponseHandler() {
												public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
													try {
														int resultCode = response.getInt("resultCode");
														// On success, the button image and mIsFocus are
														// updated together, so a second tap sends no
														// request. Two broadcasts follow: the one built by
														// FocusManager.addFocusIntent, and a
														// "com.renralin.photo.notifyFocus" action carrying
														// the user id as "userId".
														if(resultCode == 0){
															btnAddFocus.setBackgroundResource(R.drawable.follow_transparent1);
															mPersonInfo.mIsFocus = true;
															//通知粉丝界面更新 -- 自己关注的主播发生了变化
															Intent intent = FocusManager.addFocusIntent(mPersonInfo.mId);
															sendBroadcast(intent);
															Intent i = new Intent("com.renralin.photo.notifyFocus");
															i.putExtra("userId", mPersonInfo.mId);
															sendBroadcast(i);
														}
														// The server's "result" text is toasted whether or
														// not the follow succeeded.
														String result = response.getString("result");
														Toast.makeText(UserDetailActivity.this, result, Toast.LENGTH_SHORT).show();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												};
											});
										}
									}
								}
							});
						}
						
						// String.valueOf matters here: setText with a bare int would treat the
						// count as a string resource id.
						mPraised.setText(String.valueOf(mPersonInfo.mBegoodcount));
						mScore.setText(String.valueOf(mPersonInfo.mScore));
						tRate.setText(String.valueOf(mPersonInfo.remarkcount));
						
					}else{
						Toast.makeText(UserDetailActivity.this, result, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
	
	/**
	 * Maps each tab label to its page index. Moving the pager to a different page triggers
	 * onPageSelected, which recolors the labels.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_person_publish:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.id_person_attention:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tFans:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics resume and pause calls are paired across the activity's foreground
		// lifetime.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
