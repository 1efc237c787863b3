/*
 * Stores notifications as one JSON string in a private SharedPreferences file and reads them back
 * filtered by status. The file name adds PhotoApplication.myId once, when the class loads, so
 * later changes to that id do not change the file used. Reads parse the JSON into a map keyed by
 * integer and keep it in the static oldMap.
 */
package com.renralin.photo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.data.WhisperNotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存储需要持久化数据工具类
 */
public class WhisperSharedPreferencesUtil {

    private static String shareName = "WhisperNotification_Data" + PhotoApplication.myId;

    private static Gson gson = new GsonBuilder().create();
    private static Type mapType = new TypeToken<HashMap<Integer, WhisperNotification>>() {}.getType();
    private static HashMap<Integer, WhisperNotification> oldMap;


    /** 保存信鸽信息 */
    public static void saveWhisperNotification(Context mContext, String info) {
        SharedPreferences pref = mContext.getSharedPreferences(
                shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("WhisperNotification", info);
        // commit writes synchronously and replaces the whole stored string.
        ed.commit();
    }

    /** 获取信鸽信息 */
    public static String getWhisperNotification(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(
                shareName, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return pref.getString("WhisperNotification", "");
    }

    /**
     * Returns null when nothing is stored or the JSON parses to null, and otherwise a list,
     * possibly empty, of the entries whose status matches.
     */
    public static List<WhisperNotification> getWhisperNotificationList(Context mContext, String status) {
        List<WhisperNotification> list = null;
        if(!getWhisperNotification(mContext).isEmpty()) {
            //存在本地信鸽信息
            oldMap = gson.fromJson(getWhisperNotification(mContext), mapType);
            if(oldMap != null && !oldMap.equals("")) {
                //按状态筛选出列表
                list = getList(oldMap, status);
            }
        }
        return list;
    }

    private static List<WhisperNotification> getList(HashMap<Integer, WhisperNotification> oldMap, String status) {
        List<WhisperNotification> list = new ArrayList<WhisperNotification>();
        // Iterates the map values, so the result follows HashMap order, not key order; status
        // matching is exact and case-sensitive.
        for (WhisperNotification whisperNotification : oldMap.values()) {
            if(whisperNotification.status.equals(status)) {
                list.add(whisperNotification);
            }
        }
        return list;
    }
}
