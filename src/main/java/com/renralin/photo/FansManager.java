/*
 * Loads a user's fans page by page from the customer/fans endpoint and pushes the accumulated list
 * to a FansAdapter. It also builds an Intent carrying the add-follow action and a user id. Paging
 * state lives in the instance: mLastPage is the page last requested, and mMaxOrderId is the id of
 * the last fan received, which is sent as lastid with the next page. A call with isRefresh true
 * resets that state. Later calls with isRefresh false append the next page to the same list.
 */
package com.renralin.photo;

import android.content.Intent;
import android.util.Log;

import com.renralin.photo.adapter.FansAdapter;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansManager {
    public static final String ADD_FOCUS = "com.renralin.addfocus"; 
    public static final String DEL_FOCUS = "com.renralin.delfocus";
    public static final String OWNER_ID = "owner_id";
    
    private List<PersonInfo> fanses = new ArrayList<PersonInfo>();
    
    private FansAdapter adapter;
    private int mUserId;
    /**
     * Starts at 1, so a first call with isRefresh false asks for page 2 and sends lastid 1.
     */
    private int mLastPage = 1;
    private int mMaxOrderId = 1;
    
    
    public FansManager(int userId){
        this.mUserId = userId;
    }
    
    // 获取用户粉丝列表
    public void getFocusList(FansAdapter fansAdapter, boolean isRefresh){
        
        this.adapter = fansAdapter;
        MyRequestParams params = new MyRequestParams();
        
        params.put("id", mUserId);
        
        if(isRefresh){
            mLastPage = 1;
            fanses.clear();
            // -1 means there is no last id yet, so the first page is requested without lastid.
            mMaxOrderId = -1;
        }else{
            // Incremented before the request is sent, whether or not the request later succeeds.
            mLastPage = mLastPage + 1;
        }
        params.put("page", mLastPage);
        if(mMaxOrderId != -1){
            params.put("lastid", mMaxOrderId);
        }
        
        AsyncUtil.getInstance().get("customer/fans", params, new JsonHttpResponseHandler(){
            // 根据url返回的结果，提取粉丝列表
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d("iImage", "response:"+response.toString());
                    // Cleared again when a refresh response arrives, so the list holds only this
                    // response's fans. Otherwise new fans are appended to the earlier pages.
                    if(isRefresh){
                        fanses.clear();
                    }
                    JSONArray data = response.getJSONArray("data");
                    
                    // 解析粉丝，存入粉丝列表中
                    for(int i = 0; i < data.length(); i++){
                        JSONObject json = data.getJSONObject(i);
                        PersonInfo person = new PersonInfo(json);
                        fanses.add(person);
                    }
                    if(data.length() > 0){
                        // Worked example: after a refresh that returns ids 30, 25 and 20,
                        // mMaxOrderId is 20, and the next call sends page=2 and lastid=20. An
                        // empty page leaves the value unchanged.
                        mMaxOrderId = data.getJSONObject(data.length() - 1).getInt("id");
                    }
                    
                    adapter.update(fanses);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    /**
     * 添加关注
     * @param id 用户id
     * @return intent
     */
    public static Intent addFocusIntent (int id) {
        // Only builds the Intent; the caller has to deliver it. The action is ADD_FOCUS and the
        // user id goes in the OWNER_ID extra.
        Intent intent = new Intent();
        intent.setAction(ADD_FOCUS);
        intent.putExtra(OWNER_ID, id);
        
        return intent;
    }
}
