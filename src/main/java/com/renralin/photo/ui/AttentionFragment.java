/*
 * Shows a pull-to-refresh list of posts from followed users, with a button that jumps back to the
 * top. Data comes from PostManager.getFocusPost, which takes the shared adapter and a flag: true
 * on first load and pull-down refresh, false when loading more. A broadcast receiver registered on
 * the host activity patches the adapter's post list in place when praise or follow state changes
 * elsewhere, then refreshes the list. The receiver is registered in onCreateView and unregistered
 * in onDestroy, so those two calls must stay paired.
 */
package com.renralin.photo.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PostManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PostAdapter;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Post;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AttentionFragment extends Fragment {

    private PostAdapter mAttentionAdapter;
    private Handler mHandler;

    private ImageView iTop;
    private XListView mAttentionList;
    private TextView toastText;

    /**
     * Each of the three actions edits mAttentionAdapter.mPosts directly and then calls
     * notifyDataSetChanged; nothing happens until the adapter exists.
     */
    public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d("iImage", "recevie notify");
            if (action.equals("com.renralin.photo.notifyPraise")) {
                Post post = (Post) intent.getSerializableExtra("post");
                if (mAttentionAdapter != null) {
                    notifyPraise(mAttentionAdapter.mPosts, post);
                    mAttentionAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.renralin.photo.notifyFocus")) {
                // A missing extra gives -1, which then matches only posts whose owner id is -1.
                int userId = intent.getIntExtra("userId", -1);
                if (mAttentionAdapter != null) {
                    notifyFocus(mAttentionAdapter.mPosts, userId);
                    mAttentionAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.renralin.photo.notifyNotTask")) {
                int userId = intent.getIntExtra("userId", -1);
                if (mAttentionAdapter != null) {
                    notifyNotFocus(mAttentionAdapter.mPosts, userId);
                    mAttentionAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Finds the first post with the same mId and copies the praise users, praise count, own praise
     * flag and remark count from the broadcast post; other fields are left as they are.
     */
    private void notifyPraise(List<Post> posts, Post post) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).mId != post.mId) {
                continue;
            }
            posts.get(i).saygoodcustomers = post.saygoodcustomers;
            posts.get(i).mGood = post.mGood;
            posts.get(i).mIssaygood = post.mIssaygood;
            posts.get(i).mRemarkCount = post.mRemarkCount;
            // Stops at the first match, so only one entry is updated if an id appears twice.
            break;
        }
    }

    /**
     * Unlike notifyPraise it does not stop early, since one user can own many posts and each must
     * show the new follow state.
     */
    private void notifyFocus(List<Post> posts, int userId) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).mOwner.mId == userId) {
                posts.get(i).mIsFocus = true;
            }
        }
    }

    /**
     * Mirror of notifyFocus: clears the follow flag on every post by that user.
     */
    private void notifyNotFocus(List<Post> posts, int userId) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).mOwner.mId == userId) {
                posts.get(i).mIsFocus = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_tab_hotest, null);
        mHandler = new Handler();

        final String justInfo = getString(R.string.just);
        iTop = (ImageView) view.findViewById(R.id.iTop);
        iTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps to the first row without animation and hides the button until the next
                // idle check shows it again.
                mAttentionList.setSelection(0);

                iTop.setVisibility(View.GONE);
            }
        });
        mAttentionList = (XListView) view.findViewById(R.id.lv_homepage_hotest);

        toastText = (TextView) view.findViewById(R.id.lv_homepage_toast);

        mAttentionList.setHeaderDividersEnabled(false);
        mAttentionList.setPullLoadEnable(true);
        mAttentionList.setPullRefreshEnable(true);
        mAttentionList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Both refresh and load-more wait 2 seconds before asking PostManager, then end
                // the pull indicators right after the request is made.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // true asks for the first page again; onLoadMore passes false for the next
                        // page.
                        PostManager.getInstance().getFocusPost(mAttentionAdapter, true);
                        onLoad();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PostManager.getInstance().getFocusPost(mAttentionAdapter, false);
                        onLoad();
                    }
                }, 2000);
            }

            // Stops both header and footer states, since either may be running, and stamps the
            // header time with the localized "just" string.
            private void onLoad() {
                mAttentionList.stopRefresh();
                mAttentionList.stopLoadMore();
                mAttentionList.setRefreshTime(justInfo);
            }
        });

        // The adapter is created before initDatas and before the receiver is registered, so both
        // find it in place.
        mAttentionAdapter = new PostAdapter(AttentionFragment.this.getActivity(), -1);
        mAttentionList.setAdapter(mAttentionAdapter);
        mAttentionList.setOnScrollListener(scrollListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renralin.photo.notifyPraise");
        intentFilter.addAction("com.renralin.photo.notifyFocus");
        intentFilter.addAction("com.renralin.photo.notifyNotTask");

        // Registered on the activity, not the fragment, so onDestroy must unregister it from the
        // same activity.
        AttentionFragment.this.getActivity().registerReceiver(mChangeInfo,
                intentFilter);

        initDatas();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();//fragment展示
        MobclickAgent.onPageStart("AttentionFragment");
    }

    @Override
    public void onPause() {
        super.onPause();//fragment结束
        MobclickAgent.onPageEnd("AttentionFragment");
    }

    private void initDatas() {
        // A logged-out user sees only a prompt to log in instead of the list, and no request is
        // made.
        if (Utils.isLogin(AttentionFragment.this.getActivity())) {
            PostManager.getInstance().getFocusPost(mAttentionAdapter, true);
            mAttentionList.setVisibility(View.VISIBLE);
            toastText.setVisibility(View.GONE);
        } else {
            mAttentionList.setVisibility(View.GONE);
            toastText.setText("立即登录，查看关注动态!");
            toastText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AttentionFragment.this.getActivity().unregisterReceiver(mChangeInfo);
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    // 滚动超过前几项时显示回到顶部按钮
                    if (view.getLastVisiblePosition() > 6) {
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
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * -1 is treated as no person, and calls before onCreateView, when no adapter exists, are
     * ignored.
     */
    public void updateFocus(int personId, boolean b) {

        if (personId == -1 || mAttentionAdapter == null)
            return;

        mAttentionAdapter.updateFocus(personId, b);
    }

}
