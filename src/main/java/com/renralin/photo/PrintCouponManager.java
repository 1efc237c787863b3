/*
 * A singleton caching two server values: the price of a print coupon and the user's remaining
 * print count. Each update method issues an asynchronous GET and overwrites its field only when
 * resultCode is 0. Until then the getters return -1. descreasePrintCount lowers the cached count
 * locally, and the next updatePrintCouponCount replaces it with the server's value.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintCouponManager {
    public final static String TAG = "PrintCouponManager";
    private static PrintCouponManager mInstance = null;
    /**
     * -1 means not yet loaded. A rejected response or a parse error keeps whatever value was last
     * stored.
     */
    private double mPrintCouponPrice = -1;
    private int mPrintCount = -1;

    private PrintCouponManager() {
    }

    public static PrintCouponManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrintCouponManager();
        }
        return mInstance;
    }
    
    public void updatePrintCouponPrice() {
        AsyncUtil.getInstance().get("item/print-price", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    Log.d(TAG, response.toString());
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // Only data.price is read. A reply without it throws JSONException and
                        // leaves the price unchanged.
                        mPrintCouponPrice = data.getDouble("price");
                    } else {
                        String result = response.getString("result");
                        Log.e(TAG, "Get print coupon failed: " + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public double getPrintCouponPrice() {
    	return mPrintCouponPrice;
    }
    
    public int getPrintCount() {
    	return mPrintCount;
    }

    public void updatePrintCouponCount() {
    	MyRequestParams param = new MyRequestParams();
    	// The customer record for PhotoApplication.myId is fetched and parsed into a PersonInfo,
    	// but only its print count is kept.
    	param.put("id", PhotoApplication.myId);
        AsyncUtil.getInstance().get("customer", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                     int resultCode = response.getInt("resultCode");
                     // result is read before the code is checked, so a successful reply without a
                     // "result" key throws JSONException and skips the update.
                     String result = response.getString("result");
                     if (resultCode == 0) {
                         JSONObject data = response.getJSONObject("data");
                         PersonInfo myInfo = new PersonInfo(data);
                         mPrintCount = myInfo.mPrintCount;
                     } else {
                         Log.e(TAG, "Get my info failed, resultCode:" + resultCode
                                 + ",result" + result);
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The count is adjusted locally with no lower bound, so a call before the count has loaded
     * turns -1 into -2.
     */
    public void descreasePrintCount() {
    	--mPrintCount;
    }
}
