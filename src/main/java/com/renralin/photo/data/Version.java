/*
 * Parses server version info: the latest client version and its link, an expired flag, the server
 * version and an integer heartbeat. All five keys are required, so a missing one throws
 * JSONException.
 */
package com.renralin.photo.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {
    public String mLastClientVersion;
    public String mLastClientLink;
    public boolean mExpired;
    public String mServerVersion;
    public int mHeartbeat;
    public Version(JSONObject jsonObject) throws JSONException {
        mLastClientVersion = jsonObject.getString("lastclientversion");
        mLastClientLink = jsonObject.getString("lastclientlink");
        mExpired = jsonObject.getBoolean("expired");
        mServerVersion = jsonObject.getString("serverversion");
        mHeartbeat = jsonObject.getInt("heartbeat");
    }
}
