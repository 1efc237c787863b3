/*
 * Lists the posts of one topic tag in an XListView backed by PhotoTopicAdapter, loading pages
 * through the PostManager singleton by tag id. onCreate reads the extras, and initView colors the
 * bars from the tag's hex colors, loads the first page and registers a broadcast receiver that
 * onDestroy unregisters. Pull refresh and load more fetch after a 2000 ms delay. The receiver
 * edits the adapter's post list in place and redraws it. An idle-scroll check shows a back-to-top
 * button once the list is scrolled past position 6.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.photo.PostManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PhotoTopicAdapter;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Tag;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoTopicActivity extends Activity implements XListView.IXListViewListener{

    /**
     * Intent extra keys; TAG_ID supplies the tag id, and the tag object is read with the literal
     * "tag", which equals TAG.
     */
    public static final String TAG_ID = "tag_id";
    public static final String TAG = "tag";

    private XListView mPostList ;
    private Handler mHandler ;
    

    private int mTagId;
    private PhotoTopicAdapter topicAdapter;
    private Tag tag;
    private ImageView back ;
    private ImageView iTop ;
    /**
     * Origin flag from the "from" extra, defaulting to -1; only 1 hides the all-topics entry.
     */
    private int from;


    /**
     * Each branch skips the update while topicAdapter is null, otherwise edits its mPosts in place
     * and redraws the list.
     */
    public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("iImage", "recevie notify");
            if ( action.equals("com.renralin.photo.notifyPraise")) {
                Post post = (Post) intent.getSerializableExtra("post");
                if ( topicAdapter != null) {
                    notifyPraise(topicAdapter.mPosts, post);
                    topicAdapter.notifyDataSetChanged();
                }
            } else if ( action.equals("com.renralin.photo.notifyFocus")) {
                int userId = intent.getIntExtra("userId", -1);
                if ( topicAdapter != null) {
                    notifyFocus(topicAdapter.mPosts, userId);
                    topicAdapter.notifyDataSetChanged();
                }
            } else if ( action.equals("com.renralin.photo.notifyNotTask")) {
                int userId = intent.getIntExtra("userId", -1);
                if ( topicAdapter != null) {
                    notifyNotFocus(topicAdapter.mPosts, userId);
                    topicAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Stops at the first post whose id matches and copies the praise list, praise count, praised
     * flag and remark count onto it.
     */
    private void notifyPraise(List<Post> posts, Post post) {
        for ( Post p : posts) {
            if ( p.mId != post.mId) {
                continue;
            }

            p.saygoodcustomers = post.saygoodcustomers;
            p.mGood = post.mGood;
            p.mIssaygood = post.mIssaygood;
            p.mRemarkCount = post.mRemarkCount;

            break;
        }
    }

    /**
     * No break here: every listed post by that owner changes, since one user can have several
     * posts in the topic.
     */
    private void notifyFocus(List<Post> posts, int userId) {
        for ( Post p : posts) {
            if ( p.mOwner.mId == userId) {
                p.mIsFocus = true;
            }
        }
    }
    private void notifyNotFocus(List<Post> posts, int userId) {
        for ( Post p : posts) {
            if ( p.mOwner.mId == userId) {
                p.mIsFocus = false;
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == back) {
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_topic);
        MobclickAgent.onEvent(this, "event_See_Topic");

        mHandler=new Handler();

        // mTagId falls back to 0 when the extra is absent.
        if(getIntent()!=null){
            mTagId=getIntent().getIntExtra(PhotoTopicActivity.TAG_ID,0);
            tag=(Tag) getIntent().getSerializableExtra("tag");
            from = getIntent().getIntExtra("from", -1);
        }
        
        
        // initView reads tag for colors and the title, so this screen relies on the "tag" extra.
        initView();
    }

    private void initView(){
        RelativeLayout action_bar = (RelativeLayout) findViewById(R.id.top_bar);
        // The bar color is the tag's hex prefixed with "#", so "3399ff" becomes "#3399ff".
        action_bar.setBackgroundColor(Color.parseColor("#"+tag.mBgcolor));
        
        back = (ImageView) findViewById(R.id.id_back);
        back.setOnClickListener(onClickListener);
        back.setBackgroundColor(Color.parseColor("#"+tag.mBgcolor));
        
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(tag.mName + "");
        
        iTop = (ImageView) findViewById(R.id.iTop);
        // Jumps to the first row and hides the button until a later idle scroll shows it again.
        iTop.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mPostList.setSelection(0);
                iTop.setVisibility(View.GONE);
            }
        });
        
        
        mPostList = (XListView) findViewById(R.id.topic_list);
        mPostList.setHeaderDividersEnabled(false);
        mPostList.setFooterDividersEnabled(false);
        mPostList.setPullRefreshEnable(true);
        mPostList.setPullLoadEnable(true);
        mPostList.setXListViewListener(this);

        TextView allTopic = (TextView) findViewById(R.id.all_topic);
        // opened from a post: hide the "all topics" entry
        if ( from == 1) {
            allTopic.setVisibility(View.GONE);
        }
        // The all-topics entry uses the tag's separate mBgallcolor rather than mBgcolor.
        allTopic.setBackgroundColor(Color.parseColor("#"+tag.mBgallcolor));
        allTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoTopicActivity.this, TopicListActivity.class);
                startActivity(intent);
            }
        });

        topicAdapter = new PhotoTopicAdapter(this, tag);
        mPostList.setAdapter(topicAdapter);
        mPostList.setOnScrollListener(scrollListener);


        // Loads the first page (true) for this tag as soon as the views exist.
        PostManager.getInstance().getTopicPost(topicAdapter, mTagId, true);
        
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renralin.photo.notifyPraise");
        intentFilter.addAction("com.renralin.photo.notifyFocus");
        intentFilter.addAction("com.renralin.photo.notifyNotTask");
        // Registered here in initView and unregistered in onDestroy.
        registerReceiver(mChangeInfo, intentFilter);
    }


    /**
     * After 2000 ms, reloads the first page; onLoadMore below passes false to append the next
     * page.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	PostManager.getInstance().getTopicPost(topicAdapter, mTagId, true);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	PostManager.getInstance().getTopicPost(topicAdapter, mTagId, false);
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both indicators whichever gesture ran and stamps the refresh time with the "just"
     * string.
     */
    private void onLoad() {
        mPostList.stopRefresh();
        mPostList.stopLoadMore();
        mPostList.setRefreshTime(getString(R.string.just));
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState)
            {

                // Checked only when scrolling stops: a last visible position of 7 shows the
                // button, and 6 hides it; other scroll states leave it as it is.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                	if ( view.getLastVisiblePosition() > 6 ) {
                		iTop.setVisibility(View.VISIBLE);
                	} else {
                		iTop.setVisibility(View.GONE);
                	}
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount)
        {
        }
    };

    
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause are paired across onResume and onPause.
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
        // Removes the receiver that initView registered.
        unregisterReceiver(mChangeInfo);
    }
}
