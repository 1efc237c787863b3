/*
 * A process-wide singleton that holds paged post feeds fetched from the server: a tag feed, a
 * focus feed, a topic feed and two independent home feeds. Each getter builds request params with
 * lastid as a paging cursor (0 on refresh), adds the session key when one is set, and issues an
 * asynchronous GET. On success it appends the parsed posts to that feed's list, stores the new
 * cursor and pushes the list to the feed's adapter. A cursor of -1 marks an empty, rejected or
 * unparsable page and blocks further non-refresh requests for that feed until a refresh. Lists and
 * cursors outlive the screens that pass in the adapters.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.PhotoTopicAdapter;
import com.renralin.photo.adapter.PostAdapter;
import com.renralin.photo.adapter.PostNewAdapter;
import com.renralin.photo.data.Post;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostManager {
    private static final String TAG = "PostManager";
    private static PostManager mInstance = null;
    private ArrayList<Post> mLatestPosts = new ArrayList<Post>();
    /**
     * Paging cursor: 0 asks for the first page, a positive value is the id of the last post
     * received, and -1 means nothing more can be loaded until a refresh.
     */
    private int mLatestLastId = 0;
    private PostAdapter mLatestAdapter;
    private ArrayList<Post> mLatestNewPosts = new ArrayList<Post>();
    private int mLatestNewLastId = 0;
    private PostNewAdapter mLatestNewAdapter;
    private ArrayList<Post> mHotestPosts = new ArrayList<Post>();
    private int mHotestLastId = 0;
    private PostAdapter mHotestAdapter;
    
    private PhotoTopicAdapter topicAdapter;
    /**
     * Each feed has its own cursor and list (mTopicPosts for the topic feed), so the feeds page
     * independently.
     */
    private int mTopicLastId = 0;

	private ArrayList<Post> mTagPosts = new ArrayList<Post>(); 
	private ArrayList<Post> mTopicPosts = new ArrayList<Post>(); 
    private int mTagLastId = 0;
    private PostAdapter mTagAdapter;
    /**
     * Set to true when getHomeNewPost starts and cleared only in its success callback. It stays
     * true if the request fails or is skipped because the cursor is exhausted.
     */
    private boolean isHomeNewPost = false;

    private PostManager() {
    }

    public static PostManager getInstance() {
        if (mInstance == null) {
            mInstance = new PostManager();
        }
        return mInstance;
    }

    /**
     * Returns the mId of the last post in data, or -1 when resultCode is non-zero, data is empty
     * or the JSON cannot be parsed. For ids 30, 29 and 28 it returns 28. Posts parsed before a
     * JSONException stay in postList while -1 is returned.
     */
    private int updatePostList(JSONObject response, ArrayList<Post> postList) {
        int lastId = -1;
        try {
            int resultCode = response.getInt("resultCode");
            if (resultCode == 0) {
                JSONArray data = response.getJSONArray("data");
                for (int i =0; i < data.length(); i++) {
                    JSONObject jsonPost = data.getJSONObject(i);
                    Post post = new Post(jsonPost);
                    postList.add(post);
                    if (i == data.length() - 1)
                        lastId = post.mId;
                }
            } else {
                String result = response.getString("result");
                Log.e(TAG, "updatePostList:" + result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastId;
    }
    
    public void getTagPost(PostAdapter tagAdapter, int tagId,final boolean isRefresh) {
        mTagAdapter = tagAdapter;
        MyRequestParams params = new MyRequestParams();
         // A non-refresh call on an exhausted feed sends nothing and leaves the adapter as it is.
         if (mTagLastId != -1 || isRefresh) {
	        params.put("tagid", tagId);
	        if (isRefresh)
	            params.put("lastid", 0);
	        else
	            params.put("lastid", mTagLastId);
	        if (PhotoApplication.sessionKey.length() != 0)
	            params.put("sessionKey", PhotoApplication.sessionKey);
 
	        AsyncUtil.getInstance().get("post/list", params, new JsonHttpResponseHandler() {
	                @Override
	                public void onSuccess(int statusCode, Header[] headers,
	                        JSONObject response) {
	                    // The list is cleared inside the callback rather than before the request,
	                    // so the old posts stay on screen until the new page arrives.
	                    if (isRefresh){
	                    	mTagPosts.clear();
	                    }
	                    
	                    mTagLastId = updatePostList(response, mTagPosts);
	                    // The adapter is updated for a non-empty page, and also after a refresh
	                    // that returned nothing, so the cleared list is shown.
	                    if (mTagLastId != -1 || isRefresh) {
	                        mTagAdapter.update(mTagPosts);
	                    }
	                }
	            });
        }
    }
    
    /**
     * The same paging pattern on "post/focus-list" with no tagid, filling mHotestPosts.
     */
    public void getFocusPost(PostAdapter hotestAdapter, final boolean isRefresh) {
        mHotestAdapter = hotestAdapter;
        MyRequestParams params = new MyRequestParams();
         if (mHotestLastId != -1 || isRefresh) {
	        if (isRefresh)
	            params.put("lastid", 0);
	        else
	            params.put("lastid", mHotestLastId);
	        if (PhotoApplication.sessionKey.length() != 0)
	            params.put("sessionKey",PhotoApplication.sessionKey);
	        AsyncUtil.getInstance().get("post/focus-list", params, new JsonHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    JSONObject response) {
	                if (isRefresh)
	                    mHotestPosts.clear();
	                mHotestLastId = updatePostList(response, mHotestPosts);
	                if (mHotestLastId != -1 || isRefresh) {
	                    mHotestAdapter.update(mHotestPosts);
	                }
	            }
	        });
         }
    }
    
    /**
     * The home feed is "post/list" with tagid -1.
     */
    public void getHomePost(PostAdapter latestAdapter, final boolean isRefresh) {
        mLatestAdapter = latestAdapter;
        MyRequestParams params = new MyRequestParams();
        params.put("tagid", -1);
        if (mLatestLastId != -1 || isRefresh) {
	        if (isRefresh)
	            params.put("lastid", 0);
	        else
	            params.put("lastid", mLatestLastId);
	        if (PhotoApplication.sessionKey.length() != 0)
	            params.put("sessionKey",PhotoApplication.sessionKey);

	        AsyncUtil.getInstance().get("post/list", params, new JsonHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    JSONObject response) {
	            	Log.d("iphoto", "post/list "+response.toString());
	                if (isRefresh)
	                    mLatestPosts.clear();
	                mLatestLastId = updatePostList(response, mLatestPosts);
	                if (mLatestLastId != -1 || isRefresh) {
	                    mLatestAdapter.update(mLatestPosts);
	                }
	            }
	        });
         }	
    }
    
    public boolean getIsHomeNewPost(){
    	return isHomeNewPost;
    }
    
    /**
     * Issues the same request as getHomePost but into its own list, cursor and adapter, so the two
     * home views page separately. isHomeNewPost lets callers see whether a load is in flight.
     */
    public void getHomeNewPost(PostNewAdapter latestNewAdapter, final boolean isRefresh) {
        mLatestNewAdapter = latestNewAdapter;
        isHomeNewPost = true;
        MyRequestParams params = new MyRequestParams();
        params.put("tagid", -1);
        if (mLatestNewLastId != -1 || isRefresh) {
	        if (isRefresh)
	            params.put("lastid", 0);
	        else
	            params.put("lastid", mLatestNewLastId);
	        if (PhotoApplication.sessionKey.length() != 0)
	            params.put("sessionKey",PhotoApplication.sessionKey);

	        AsyncUtil.getInstance().get("post/list", params, new JsonHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    JSONObject response) {
	            	Log.d("iphoto", "post/list "+response.toString());
	                if (isRefresh)
	                    mLatestNewPosts.clear();
	                mLatestNewLastId = updatePostList(response, mLatestNewPosts);
	                if (mLatestNewLastId != -1 || isRefresh) {
	                    mLatestNewAdapter.update(mLatestNewPosts);
	                }
	                // Cleared after any successful response, including an empty or rejected page.
	                isHomeNewPost = false;
	            }
	        });
        }
    }
    
    /**
     * The tag id comes from the caller, so switching topics relies on a refresh to reset the
     * shared topic cursor and list.
     */
    public void getTopicPost(PhotoTopicAdapter topicAdapter, int mTagId,final boolean isRefresh) {
        this.topicAdapter = topicAdapter;
        MyRequestParams params = new MyRequestParams();
        if (mTopicLastId != -1 || isRefresh) {
	        params.put("tagid", mTagId);
	        if (isRefresh) 
	            params.put("lastid", 0);
	        else
	            params.put("lastid", mTopicLastId);
        Log.d("iphoto", "post/listtopicAdapter");
	        if (PhotoApplication.sessionKey.length() != 0)
	            params.put("sessionKey",PhotoApplication.sessionKey);
	        AsyncUtil.getInstance().get("post/list", params, new JsonHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    JSONObject response) {
	            	Log.d("iphoto", "post/list "+response.toString());
	                if (isRefresh)
	                    mTopicPosts.clear();
	                mTopicLastId = updatePostList(response, mTopicPosts);
	                if (mTopicLastId != -1 || isRefresh) {
	                    PostManager.this.topicAdapter.update(mTopicPosts);
	                }
	            }
	            
	            // A failed request only logs the error body. The list and cursor are unchanged, so
	            // the same page can be requested again.
	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	            		Throwable throwable, JSONObject errorResponse) {
	            	super.onFailure(statusCode, headers, throwable, errorResponse);
	            	Log.d("iphoto", "post/list "+String.valueOf(errorResponse));
	            }
	        });
        }
    }
}
