/*
 * A singleton cache of printer codes fetched from "printing/printer-list". updatePrintCode sends
 * the request asynchronously. When resultCode is 0 it clears the list and refills it with each
 * string in data; a rejected or failed request leaves the previous codes in place. The list is
 * empty until the first successful response.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.network.AsyncUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintCodeManager {
    public final static String TAG = "PrintCodeManager";
    private static PrintCodeManager mInstance = null;
    private List<String> mPrintCodeList = new ArrayList<String>();

    private PrintCodeManager() {
    }

    public static PrintCodeManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrintCodeManager();
        }
        return mInstance;
    }
    
    public void updatePrintCode() {
        AsyncUtil.getInstance().get("printing/printer-list", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    Log.d(TAG, response.toString());
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        // The list is cleared only after the result code is checked, so an error
                        // reply keeps the old codes. A JSONException part-way through the array
                        // leaves a partial list.
                        mPrintCodeList.clear();
                        JSONArray data = response.getJSONArray("data");
                        for (int i =0; i < data.length(); i++) {
                            String printcode = data.getString(i);
                            mPrintCodeList.add(printcode);
                        }
                    } else {
                        String result = response.getString("result");
                        Log.e(TAG, "Get coupon failed: " + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Returns the live list rather than a copy, so callers see it change when a response is
     * applied.
     */
    public List<String> getPrintCodeList() {
    	return mPrintCodeList;
    }
}
