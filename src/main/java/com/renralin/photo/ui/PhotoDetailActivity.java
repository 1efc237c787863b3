/*
 * Shows one post and its remarks in an XListView backed by RemarkAdapter, and lets the user send a
 * remark or a reply. onCreate reads the intent extras and builds the views, then requests the post
 * by id. When jsonHandler gets a successful response, it replaces post, hands it to the adapter
 * and creates the RemarkManager that loads and pages remarks. The publish button sends
 * "post/addremark", adding "atid" only while needForme is set by onActivityResult. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, keeps the praise and focus state
 * of the shown post current.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.RemarkManager;
import com.renralin.photo.adapter.RemarkAdapter;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Remark;
import com.renralin.photo.data.Tag;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends Activity{

    private static final String TAG = "PhotoDetailActivity";
    /**
     * Optional topic tag from the "tag" extra; when present it sets the colors of the publish
     * button, the top bar and the adapter's focus background.
     */
    private Tag mTag;
    /**
     * Taken from the "iscomment" extra; false means the screen opened for viewing, so the soft
     * keyboard starts hidden.
     */
    private boolean mIsComment = false;


    private EditText mRemarkContent;
    private Button mRemarkPublish;
    private XListView mRemarkList;
    private RemarkAdapter mRemarkAdapter;
    /**
     * Stays null until the post request succeeds, so pull refresh and load more do no fetch before
     * then.
     */
    private RemarkManager mRemarkManager;
    /**
     * Starts as the "post" intent extra and is replaced by the server's Post once jsonHandler
     * succeeds; the receiver callbacks compare broadcasts against whichever one is current.
     */
    public Post post;

    private LoadingDialog mLoadingDialog;
    private Handler mHandler = new Handler();
    /**
     * Post id from the "id" extra, defaulting to 0; it is used both to fetch the post and as the
     * target of a new remark.
     */
    private int mPostId;

    /**
     * Reply flag: set by onActivityResult for request code 1 and cleared after a successful send,
     * so only the next remark after that result carries "atid".
     */
    public boolean needForme = false;
    /**
     * This class only reads it: the owner's name for the "@" prefix and the id sent as "atid".
     */
    public Remark remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);

        mLoadingDialog = new LoadingDialog(this);

        ImageView back = (ImageView) findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent =getIntent();
        mIsComment = intent.getBooleanExtra("iscomment",false);

        if (!mIsComment) {
            // Only view-only opens force the keyboard hidden; when "iscomment" is true the window
            // keeps its default input mode.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        mTag = (Tag) intent.getSerializableExtra("tag");
        // initView must run after mTag is read, because it applies the tag colors. It must also
        // run before getPostInfo, because jsonHandler writes into mRemarkAdapter.
        initView();

        int postId = intent.getIntExtra("id", 0);
        post = (Post)intent.getSerializableExtra("post");

        mPostId = postId;

        // The request is asynchronous; its handler replaces post and creates mRemarkManager.
        getPostInfo(postId);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renralin.photo.notifyPraise");
        intentFilter.addAction("com.renralin.photo.notifyFocus");
        intentFilter.addAction("com.renralin.photo.notifyNotTask");
        registerReceiver(mChangeInfo, intentFilter);

    }

    /**
     * Routes the three registered actions; a missing "userId" extra becomes -1.
     */
    public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("iImage", "recevie notify");
            if ( action.equals("com.renralin.photo.notifyPraise")) {
                Post post = (Post) intent.getSerializableExtra("post");
                notifyPraise(post);
            } else if ( action.equals("com.renralin.photo.notifyFocus")) {
                int userId = intent.getIntExtra("userId", -1);
                notifyFocus(userId);
            } else if ( action.equals("com.renralin.photo.notifyNotTask")) {
                int userId = intent.getIntExtra("userId", -1);
                notifyNotFocus(userId);
            }
        }
    };

    private void notifyPraise(Post post) {
        // Matches by post id and copies the praise list, praise count, praised flag and remark
        // count onto the shown post; broadcasts about other posts are ignored.
        if (this.post.mId == post.mId){
            this.post.saygoodcustomers = post.saygoodcustomers;
            this.post.mGood = post.mGood;
            this.post.mIssaygood = post.mIssaygood;
            this.post.mRemarkCount = post.mRemarkCount;
        }
    }
    private void notifyFocus(int userId) {
        // The focus flag is set on both post and the adapter's mCurrentPost, then the list is
        // redrawn so the follow state shown matches.
        if (post.mOwner.mId == userId){
            post.mIsFocus = true;
            mRemarkAdapter.mCurrentPost.mIsFocus = true;
            mRemarkAdapter.notifyDataSetChanged();
        }
    }
    private void notifyNotFocus(int userId) {
        if (post.mOwner.mId == userId){
            post.mIsFocus = false;
            mRemarkAdapter.mCurrentPost.mIsFocus = false;
            mRemarkAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        final String justInfo=this.getString(R.string.just);
        mRemarkList= (XListView) findViewById(R.id.remark_list);
        mRemarkList.setHeaderDividersEnabled(false);
        mRemarkList.setPullLoadEnable(true);
        // Both pull actions wait 2000 ms before fetching; getRemark with true reloads the first
        // page and with false asks for the next one.
        mRemarkList.setXListViewListener(new XListView.IXListViewListener(){

            @Override
            public void onRefresh() {
               mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (mRemarkManager != null)
                            mRemarkManager.getRemark(mRemarkAdapter, true);
                        onLoad();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mRemarkManager != null)
                            mRemarkManager.getRemark(mRemarkAdapter, false);
                        onLoad();
                    }
                }, 2000);

            }

            // Stops both indicators whichever gesture ran, right after the getRemark call returns,
            // and stamps the refresh time with the "just" string.
            private void onLoad() {
                mRemarkList.stopRefresh();
                mRemarkList.stopLoadMore();
                mRemarkList.setRefreshTime(justInfo);

            }
        });

        // The adapter is created before the publish listener and before initViewBg, which calls
        // setFouseBg on it.
        mRemarkAdapter = new RemarkAdapter(this);
        mRemarkList.setAdapter(mRemarkAdapter);

        mRemarkContent = (EditText) findViewById(R.id.id_comment_content);
        mRemarkPublish = (Button) findViewById(R.id.id_comment_send);
        mRemarkPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text is trimmed before it is checked. For example, "   " becomes length 0 and
                // shows the empty-content toast, and 141 characters shows the too-long toast. A
                // user who is not logged in matches no branch, so nothing is sent or shown.
                String commentContent = mRemarkContent.getText()
                        .toString().trim();
                if (commentContent.length() == 0) {
                    String info = PhotoDetailActivity.this.getString(R.string.comment_content_empty);
                    Toast.makeText(PhotoDetailActivity.this, info, Toast.LENGTH_SHORT)
                            .show();
                } else if (commentContent.length() > 140) {
                    String info = PhotoDetailActivity.this.getString(R.string.comment_too_long);
                    Toast.makeText(PhotoDetailActivity.this, info,
                            Toast.LENGTH_SHORT).show();
                } else if (Utils.hasLogin(PhotoDetailActivity.this)) {
                    // The dialog is made non-cancelable while sending, and each response path
                    // below dismisses it: success, JSON error and both failure overloads.
                    if (mLoadingDialog != null
                            && !mLoadingDialog.isShowing()) {
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("发送中…");
                        mLoadingDialog.show();
                    }

                    // The request carries the post id, the session key and the remark text.
                    MyRequestParams params = new MyRequestParams();
                    params.put("id", mPostId);
                    params.put("sessionKey", PhotoApplication.sessionKey);
                    params.put("remark", commentContent);

                    // replying to another remark
                    if (needForme) {
                        params.put("atid", remark.mId);
                    }

                    AsyncUtil.getInstance().get("post/addremark", params,
                            new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, JSONObject response) {

                                    Log.d(TAG, response.toString());
                                    try {
                                        // A resultCode of 0 means the remark was accepted; the
                                        // server's "result" message is toasted for any response
                                        // that parses.
                                        int ret = response.getInt("resultCode");
                                        String result = response
                                                .getString("result");
                                        if (ret == 0) {
                                            // Clears the input and the reply flag, so the next
                                            // send is a plain remark unless another reply is
                                            // started.
                                            mRemarkContent.clearFocus();

                                            mRemarkContent.setText("");
                                            needForme = false;

                                            // After 1000 ms the remark count is bumped and remarks
                                            // reload from the first page through the screen's
                                            // RemarkManager, whose cursor "more" goes on from.
                                            mHandler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    mRemarkAdapter
                                                            .updateRemarkCount();
                                                    if (mRemarkManager != null)
                                                        mRemarkManager
                                                            .getRemark(
                                                                    mRemarkAdapter,
                                                                    true);
                                                }
                                            }, 1000);

                                        }
                                        // Dismissed whether the code was 0 or not, before the
                                        // toast.
                                        if (mLoadingDialog != null)
                                            mLoadingDialog.dismiss();

                                        Toast.makeText(PhotoDetailActivity.this,
                                                result, Toast.LENGTH_SHORT)
                                                .show();
                                    } catch (JSONException e) {
                                        // A malformed response only closes the dialog and logs the
                                        // error, with no toast.
                                        if (mLoadingDialog != null)
                                            mLoadingDialog.dismiss();
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      Throwable throwable, JSONObject errorResponse) {
                                    if (mLoadingDialog != null)
                                        mLoadingDialog.dismiss();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                    if (mLoadingDialog != null)
                                        mLoadingDialog.dismiss();
                                }

                            });
                }
            }
        });


        // Without a tag the layout's own colors stay.
        if( mTag!=null)
            initViewBg();
    }

    private void initViewBg(){
        // A null or empty mBgcolor falls back to light_blue for the button and the top bar and
        // leaves the adapter's focus background unset. Otherwise the hex gets a "#" prefix, so
        // "ff8800" is parsed as "#ff8800".
        if (mTag.mBgcolor == null || mTag.mBgcolor.length() == 0){
            mRemarkPublish.setBackgroundColor(getResources().getColor(
                    R.color.light_blue));
            findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(
                    R.color.light_blue));
        } else {
            mRemarkPublish.setBackgroundColor(Color
                    .parseColor("#" + mTag.mBgcolor));
            findViewById(R.id.top_bar).setBackgroundColor(Color
                    .parseColor("#" + mTag.mBgcolor));

            mRemarkAdapter.setFouseBg(mTag.mBgcolor);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("iphoto", "home result...");
        // Only RESULT_OK results are handled; request codes 91 and 1 take separate paths.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 91) {
                // The returned "tag" string is sent as the id to "post/report"; resultCode 0 shows
                // a fixed thank-you toast, and anything else shows the server's "result" text.
                String tag = data.getStringExtra("tag");
                MyRequestParams params = new MyRequestParams();
                params.put("id", tag);
                AsyncUtil.getInstance().get("post/report", params,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers,
                                                  JSONObject jsonObject) {
                                Log.d(TAG, "onSuccess" + jsonObject.toString());
                                if (jsonObject.optInt("resultCode", -1) == 0)
                                    Photo.Toast(PhotoDetailActivity.this, "举报成功! 感谢您的鉴定!");
                                else
                                    Photo.Toast(PhotoDetailActivity.this, jsonObject.optString("result"));
                            }
                        });
            }

            if (requestCode == 1) {
                // Starts a reply: sets the flag, pre-fills "@name: " and moves the cursor to the
                // end (for owner "Ann", "@Ann: " with the cursor at 6), then opens the keyboard.
                needForme = true;
                mRemarkContent.setText("@" + remark.mOwner.mName + ": ");
                mRemarkContent.setSelection(mRemarkContent.getText().length());
                showRemark();
            }
        }
    }



    private void getPostInfo(int postId) {
        MyRequestParams params = new MyRequestParams();
        // The session key is added only when it is non-empty, so a viewer who is not logged in
        // still fetches the post.
        params.add("id", String.valueOf(postId));
        if(PhotoApplication.sessionKey.length()>0)
            params.add("sessionKey", PhotoApplication.sessionKey);
        AsyncUtil.getInstance().get("post", params, jsonHandler);

    }


    /**
     * On resultCode 0 it builds a Post from "data", gives it to the adapter and loads the first
     * page of remarks. Other codes show the server message as a long toast, and JSON errors are
     * only logged.
     */
    private JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            Log.d(TAG, jsonObject.toString());
            try {

                int ret = jsonObject.getInt("resultCode");
                String result = jsonObject.getString("result");

                if (ret == 0) {
                    JSONObject jsonPost = jsonObject.getJSONObject("data");
                    post = new Post(jsonPost);
                    mRemarkAdapter.AddPostInfo(post);

                    // A new manager is made on each successful fetch, so remark paging restarts
                    // for mPostId.
                    mRemarkManager = new RemarkManager(mPostId);
                    mRemarkManager.getRemark(mRemarkAdapter, true);
                } else {
                    Toast.makeText(PhotoDetailActivity.this, result,
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Public entry that focuses the input and toggles the soft keyboard, which shows it when it is
     * hidden.
     */
    public void showRemark() {
        mRemarkContent.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls are paired: resume here, pause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate and releases the adapter's own registration.
        unregisterReceiver(mChangeInfo);
        mRemarkAdapter.unregister();
    }
}
