/*
 * Fetches the user's coupons from the coupon/list endpoint and hands them to a CouponAdapter for
 * display. getInstance lazily creates a single shared instance, which keeps the latest list and
 * adapter between calls. The request is asynchronous: getMyCoupon returns at once. The list is
 * rebuilt and pushed to the adapter only when a response with resultCode 0 arrives.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.CouponAdapter;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Coupon;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponManager {
    
    public static final String TAG = "CouponManager";
    private static CouponManager mInstance = null;
    
    /**
     * Reused across requests: it is cleared and refilled on each successful response, and the same
     * list object is passed to the adapter every time.
     */
    private List<Coupon> mCounpons = new ArrayList<Coupon>();
    private CouponAdapter mCouponAdapter;
    
    private CouponManager(){
    }
    
    public static CouponManager getInstance(){
        if(null == mInstance){
            mInstance = new CouponManager();
        }
        
        return mInstance;
    }
    /**
     * 获取用户的优惠券列表
     * @param adapter 显示优惠券的适配器，加载网络完成后需要更新数据
     * @param type 优惠券类型，为-1时不按类型筛选
     */
    public void getMyCoupon(CouponAdapter adapter, int type){
        // The callback reads this field when the response arrives. If getMyCoupon is called again
        // before an earlier response returns, that earlier response updates the newer adapter.
        mCouponAdapter = adapter;
        MyRequestParams params = new MyRequestParams();
        // 已登录时才传sessionKey
        if(PhotoApplication.sessionKey.length() != 0){
            params.put("sessionKey", PhotoApplication.sessionKey);
        }
        
        if(type != -1){
            params.put("type", type);
        }
        AsyncUtil.getInstance().get("coupon/list", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d(TAG, response.toString());
                    Utils.println("COUPONLIST:"+response.toString());
                    int resultCode = response.getInt("resultCode");
                    if(0 == resultCode){
                        mCounpons.clear();
                        JSONArray data = response.getJSONArray("data");
                        for(int i = 0; i < data.length(); i++){
                            JSONObject json = data.getJSONObject(i);
                            Coupon coupon = new Coupon(json);
                            mCounpons.add(coupon);
                        }
                        mCouponAdapter.update(mCounpons);
                    }else{
                        String result = response.getString("result");
                        Log.e(TAG, "Get coupon failed: " + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
