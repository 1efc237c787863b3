/*
 * Profile screen that loads the signed-in user's info from the "customer" endpoint and fills the
 * header, counters and sign-in button from it. `onStart` and the `com.renralin.updateuser`
 * broadcast both trigger `getMyInfo`, which stores the parsed `PersonInfo` in `mMyInfo` and on the
 * application object, and blurs the avatar into the header background. The sign, avatar and print
 * handlers depend on `mMyInfo`, so they only act after a successful load. The receiver is
 * registered in `onCreate` and unregistered in `onDestroy`.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.InfoSettingActivity;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen. Its data is fetched again on every onStart and whenever a "com.renralin.updateuser"
 * broadcast arrives.
 */
public class MyActivity extends Activity implements View.OnClickListener  {

    private static final String TAG = "MyTab";    
    /**
     * Null until the first successful "customer" response. The sign, print and avatar handlers
     * read it and do nothing until that response has arrived.
     */
    private PersonInfo mMyInfo;
    
    private TextView tPraise,tComment;
    private TextView mName;
    private TextView mLevel;
    private TextView mDescription;
    private TextView mSign;
    private TextView mScore;
    private CircleImageView mMyAvator;
    /**
     * Same object as `this`; used as the Context inside anonymous listeners and handlers.
     */
    private MyActivity mActivity;
    private RelativeLayout mMyAbove;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.my_tab);  
        mActivity = this;
        // Registered before any view setup. It must stay paired with the `unregisterReceiver` call
        // in `onDestroy`, or the receiver would leak or be unregistered twice.
        registerIntentFilter();  
        
        ImageView returnImg = (ImageView) findViewById(R.id.my_tab_left);
        returnImg.setVisibility(View.VISIBLE);//修改显示为可视状态
        returnImg.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mMyAbove = (RelativeLayout) findViewById(R.id.id_my_above);
        mMyAvator = (CircleImageView) findViewById(R.id.id_my_avatar);
        mMyAvator.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				startInfoSetting();
			}
		});
        
        mName = (TextView) findViewById(R.id.name);
        mLevel = (TextView) findViewById(R.id.level);
        mDescription = (TextView) findViewById(R.id.description);
        mSign = (TextView) findViewById(R.id.sign);
        // Signing in is possible once per state: if already signed, it only shows a toast;
        // otherwise it sends the sign request.
        mSign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMyInfo == null) {
					return;
				}
				if (mMyInfo.mIsSign) {
					Toast.makeText(mActivity, mActivity.getString(R.string.has_signin), Toast.LENGTH_SHORT).show();
				}
				else {
					startSign();
				}
			}
		});
        TextView tPraiseLabel = (TextView) findViewById(R.id.tPraiseLabel);
        tPraise = (TextView) findViewById(R.id.tPraise);
        TextView tCommentLabel = (TextView) findViewById(R.id.tCommentLabel);
        tComment = (TextView) findViewById(R.id.tComment);
        
        mScore = (TextView) findViewById(R.id.id_score);
        
        tPraiseLabel.setOnClickListener(this);        
        tPraise.setOnClickListener(this);
        tCommentLabel.setOnClickListener(this);      
        tComment.setOnClickListener(this);
        
        View lOrder = findViewById(R.id.lOrder);
        View lConpon = findViewById(R.id.lConpon);       
        View lPrint = findViewById(R.id.lPrint);
        View lCart = findViewById(R.id.lCart);       
        
        View lAddress = findViewById(R.id.lAddress);
        View lPublish = findViewById(R.id.lPublish);
        View lFocus = findViewById(R.id.lFocus);
        View lTask = findViewById(R.id.lTask);
        View lSetting = findViewById(R.id.lSetting); 
        
        View lFans = findViewById(R.id.lFans); 
        View lComment = findViewById(R.id.lComment); 
        View lMessage = findViewById(R.id.lMessage); 
        
        lOrder.setOnClickListener(this);
        lConpon.setOnClickListener(this);
        lPrint.setOnClickListener(this);    
        lCart.setOnClickListener(this); 
        lAddress.setOnClickListener(this);    
        
        lPublish.setOnClickListener(this); 
        lFocus.setOnClickListener(this); 
        lTask.setOnClickListener(this);
        lSetting.setOnClickListener(this); 
        
        lFans.setOnClickListener(this); 
        lComment.setOnClickListener(this); 
        lMessage.setOnClickListener(this);
    }
          

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lOrder) {
            Photo.start(this, MyOrderActivity.class);
        }
        else if (v.getId() == R.id.lConpon) {
            Photo.start(this, MyCouponActivity.class);
        }
        else if (v.getId() == R.id.lPrint && mMyInfo != null) {
            Bundle b = new Bundle();
            b.putInt("count", mMyInfo.mPrintCount);
            Photo.start(this, MyPrintActivity.class,b);
        }
        else if (v.getId() == R.id.lCart) {
            Photo.start(this, MyCartActivity.class);
        }
        else if (v.getId() == R.id.lAddress) {
            Photo.start(this, MyAddressActivity.class);
        }
        else if (v.getId() == R.id.lPublish) {
            Photo.start(this, MyPublishActivity.class);
        }
        else if (v.getId() == R.id.lFocus) {
            Photo.start(this, MyFocusActivity.class);
        }
        else if (v.getId() == R.id.lTask) {
            Photo.start(this, MyTaskActivity.class);
        }
        else if (v.getId() == R.id.lSetting) {
            Photo.start(this, SettingActivity.class);
        }
        else if (v.getId() == R.id.tPraise || v.getId() == R.id.tPraiseLabel || v.getId() ==  R.id.lComment) {
            Photo.start(this, MyPraiseActivity.class);
        }
        else if (v.getId() == R.id.tComment || v.getId() == R.id.tCommentLabel ) {
            Photo.start(this, MyCommentActivity.class);
        } else if (v.getId() ==  R.id.lFans) {
            Photo.start(this, MyFansActivity.class);
        } else if (v.getId() ==  R.id.lMessage) {
            Photo.start(this, MyMessageActivity.class);
        }     
    }
    
    private void startBuyPrint(){
        Intent i = new Intent(mActivity, MyPrintActivity.class);
        i.putExtra("count", mMyInfo.mPrintCount);
        mActivity.startActivity(i);
    }

    /**
     * Requests the profile for `PhotoApplication.myId`. A `resultCode` of 0 replaces `mMyInfo` and
     * refreshes every field. Any other code is only logged, and a `JSONException` is printed, so
     * the screen keeps its previous values.
     */
    private void getMyInfo() {
        MyRequestParams param = new MyRequestParams();
        param.put("id", PhotoApplication.myId);
        
        AsyncUtil.getInstance().get("customer", param, new JsonHttpResponseHandler () {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    String result = response.getString("result");
                    Log.d("iphoto", "customer:" + response.toString());
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        mMyInfo = new PersonInfo(data);
                        PhotoApplication app = (PhotoApplication)mActivity.getApplication();
                        // `mMyInfo` is assigned and published before the views are filled, so
                        // click handlers see the new data even if a later step throws.
                        app.setMyInfo(mMyInfo);//全局变量保存mMyinfo,方便业务中使用
                        // The level and its discount are saved through `Utils` each time the
                        // profile loads.
                        Utils.saveLevelAndLeveldiscount(mMyInfo.mLevel, mMyInfo.mLevelDiscount, MyActivity.this);
                        if (StringUtil.isNotEmpty(mMyInfo.getmThumbSmall())) {
                            // The avatar URL is fetched twice: once straight into the circular
                            // view, and once for the raw bitmap used for the blurred header
                            // background.
                            PhotoApplication.mImageLoader.displayImage(mMyInfo.getmThumbSmall(), mMyAvator);
                            PhotoApplication.mImageLoader.loadImage(mMyInfo.getmThumbSmall(), new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									Log.d(TAG, "onLoadingStarted called");									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									Log.d(TAG, "onLoadingFailed called");									
								}
								
								@SuppressWarnings("deprecation")
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									Log.d(TAG, "onLoadingComplete called");
									Bitmap blurImage = Utils.blurBitmap(loadedImage, MyActivity.this);	
									int width = mMyAbove.getWidth();
					                int height = mMyAbove.getHeight();
					                int imgWidth = blurImage.getWidth();
					                int imgHeight = blurImage.getHeight();
					                // Halves the width until it fits the header, then derives the
					                // height from the header's aspect ratio, capped at the bitmap's
					                // height. The offset centres the crop vertically, measured
					                // against the bitmap's real height.
					                // Example: an 800x800 image with a 360x240 header gives
					                // 800→400→200, height 200*240/360=133 and offset
					                // (800-133)/2=333. The crop then starts at (0,333) and is
					                // 200x133. This assumes the header is already laid out with a
					                // non-zero width.
					                while(imgWidth > width)
					                    {
					                       imgWidth = imgWidth / 2;
					                }
					                imgHeight = Math.min((imgWidth * height) / width, blurImage.getHeight());
					                int heightOffset = (blurImage.getHeight() - imgHeight) / 2;
					                Bitmap backImage = Bitmap.createBitmap(blurImage, 0, heightOffset,
					                        imgWidth, imgHeight);
					                
					                BitmapDrawable loadedDrawable = new BitmapDrawable(getResources(), backImage);  
					                loadedDrawable.setGravity(247);
					                mMyAbove.setBackground(loadedDrawable);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									Log.d(TAG, "onLoadingCancelled called");									
								}
							});
                        }
                        // Shows the real name when present, otherwise the nickname.
                        if (StringUtil.isNotEmpty(mMyInfo.mName)) {
                            mName.setText(mMyInfo.mName);
                        }
                        else {
                            mName.setText(mMyInfo.mNickName);
                        }
                        mLevel.setText(mMyInfo.mLevel);
                        String cityName = mMyInfo.mCityName;
                        // An empty city name falls back to the default city string. `cityName` is
                        // assumed non-null here.
                        if (cityName.length() == 0) {
                            cityName = getString(R.string.default_city);
                        }
                        String description = Utils.genSexDisplay(MyActivity.this,  mMyInfo.mSex) + "  " + cityName;
                        mDescription.setText(description);
                        // A signed user sees the "signed" background with no text; otherwise the
                        // button shows the sign-in count out of 10, e.g. "3/10".
                        if (mMyInfo.mIsSign) {
                            mSign.setBackgroundResource(R.drawable.has_signin);
                            mSign.setText("");
                        }
                        else {
                            mSign.setBackgroundResource(R.drawable.not_signin);
                            mSign.setText(mMyInfo.signCount + "/10");
                        }
                        tPraise.setText(String.valueOf(mMyInfo.mBegoodcount));
                        mScore.setText(String.valueOf(mMyInfo.mScore));
                        tComment.setText(String.valueOf(mMyInfo.remarkcount));
                    }
                    else {
                        Log.e(TAG, "Get my info failed, resultCode:" + resultCode + ",result" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        });      
    }
    
    /**
     * Passes the current avatar URL, nickname, sex, city id and city name to the settings screen.
     * It does nothing before the first successful load.
     */
    public void startInfoSetting() {
        if (mMyInfo == null) {
            return;
        }
        Intent intent = new Intent(this, InfoSettingActivity.class);
        intent.putExtra("thumbsmall", mMyInfo.getmThumbSmall());
        intent.putExtra("nickname", mMyInfo.mNickName);
        intent.putExtra("sex", mMyInfo.mSex);
        intent.putExtra("city", mMyInfo.mCity);
        intent.putExtra("cityname", mMyInfo.mCityName);
        startActivity(intent);
    }
    
    /**
     * Five actions are registered, but only "com.renralin.updateuser" makes the receiver reload
     * the profile.
     */
    private void registerIntentFilter() {
              
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renralin.updateuser");    

        intentFilter.addAction("com.renralin.addaddress");   
        intentFilter.addAction("com.renralin.updateaddress"); 
        intentFilter.addAction("com.renralin.photo.notifyFocus"); 
        intentFilter.addAction("com.renralin.photo.notifyTask"); 

        mActivity.registerReceiver(mChangeInfo, intentFilter);     
    }
    
    
	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.d("iImage", "recevie notify");
			if (action.equals("com.renralin.updateuser")) { 
			    getMyInfo();
			}
			else if (action.equals("com.renralin.addaddress") || 
                    action.equals("com.renralin.updateaddress") ||
                    action.equals("com.renralin.photo.notifyFocus")) {        
               
            }
            else if (action.equals("com.renralin.photo.notifyTask")) {        

             }
		}
	};
	
	/**
	 * Sends the session key to "task/sign". On success it marks the user signed locally and
	 * switches the button without refetching, so `signCount` stays stale until the next
	 * `getMyInfo`. On failure it shows the server's result text.
	 */
	private void startSign() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);	
		AsyncUtil.getInstance().get("task/sign", params, new JsonHttpResponseHandler () {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
					int resultCode = response.getInt("resultCode");
					String result = response.getString("result");
					if (resultCode == 0) {
					    // `mMyInfo` is non-null here because `startSign` is only reached from the
					    // sign click handler after its null check.
					    mMyInfo.mIsSign = true;
						mSign.setBackgroundResource(R.drawable.has_signin);
						mSign.setText("");
					} else {
						Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
        });
	}

    @Override
    public void onStart() {
        super.onStart();
        getMyInfo();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mChangeInfo);        
    }
    
    @Override
    public void onResume() {//MobClickAgent用页面名称来统计各个页面的使用情况
        super.onResume();
        // The page name "My" must match in `onPageStart` and `onPageEnd` so both calls count as
        // one page visit.
        MobclickAgent.onPageStart("My");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My");
    }
}
