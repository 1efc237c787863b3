/*
 * Pages through the posts of the customer given at construction, using "post/list" with customerid
 * and a lastid cursor. Each instance keeps its own list and cursor. A refresh sends lastid 0 and
 * clears the list in the callback. The response's resultCode is not checked, and there is no
 * exhausted state, so every call sends a request.
 */
package com.renralin.photo;

import com.renralin.photo.adapter.PublishAdapter;
import com.renralin.photo.data.Post;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishManager {
    private List<Post> mCustomerPosts = new ArrayList<Post>();
    private int mUserId;
    /**
     * The id of the last post on the most recent non-empty page, or 0 to start from the beginning.
     */
    private int mLastId = 0;
    private PublishAdapter mPublishAdapter;
    
    public PublishManager(int userId) {
        mUserId = userId;
    }
    
    /**
     * A missing "data" key throws JSONException and yields -1, and so does an empty array. Posts
     * parsed before an error stay in postList.
     */
    private int updatePostList(JSONObject response, List<Post> postList) {
        int lastId = -1;
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonPost = data.getJSONObject(i);
                Post post = new Post(jsonPost);
                postList.add(post);
                if (i == data.length() -1)
                    lastId = post.mId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastId;
    }
    
    public void getCustomerPost(PublishAdapter publishAdapter, final boolean isRefresh) {
        mPublishAdapter = publishAdapter;
        MyRequestParams params = new MyRequestParams();
        params.put("customerid", mUserId);
        if (isRefresh)
            params.put("lastid", 0);
        else
            params.put("lastid", mLastId);
        if (PhotoApplication.sessionKey.length() != 0)
            params.put("sessionKey", PhotoApplication.sessionKey);

        AsyncUtil.getInstance().get("post/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                if (isRefresh)
                    mCustomerPosts.clear();
                
                int lastId = updatePostList(response, mCustomerPosts);
                // An empty page leaves both the cursor and the adapter untouched, unless a
                // refresh has cleared the list.
                if (lastId != -1) {
                    mLastId = lastId;
                    mPublishAdapter.update(mCustomerPosts);
                } else if (isRefresh) {
                    // After a refresh that returned nothing, the cursor goes back to 0, so the
                    // next load starts again from the first page.
                    mLastId = 0;
                    mPublishAdapter.update(mCustomerPosts);
                }
            }
        });
    }
}
