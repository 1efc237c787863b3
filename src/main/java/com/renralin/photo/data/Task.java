/*
 * Parses a task record from JSON. All eight keys are required, and a missing or mistyped key
 * throws JSONException. mAmout is filled from the "amount" key, and mPrintCount from "printcount".
 */
package com.renralin.photo.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Task{
    public int mId;
    public String mName;
    public String mType;
    public int mScore;
    public int mPrintCount;
    public int mAmout;
    public String mDescription;
    public int mResult;

    public Task(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getInt("id");
        mName = jsonObject.getString("name");
        mType = jsonObject.getString("type");
        mScore = jsonObject.getInt("score");
        mPrintCount = jsonObject.getInt("printcount");
        mAmout = jsonObject.getInt("amount");
        mDescription = jsonObject.getString("description");
        mResult = jsonObject.getInt("result");
    }
}
