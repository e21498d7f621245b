// Stand-in for the SensorsData analytics SDK, which is not rebuilt: it keeps the profile and the
// login it is given once started, and nothing before.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private boolean started;
    private JSONObject profile;
    private String loginId;

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        INSTANCE.started = true;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void profileSet(JSONObject properties) {
        if (started) {
            // Replaces the whole kept profile, whereas the real SDK sets just the given properties
            // and leaves the others.
            profile = properties;
        }
    }

    public void login(String loginId) {
        if (started) {
            this.loginId = loginId;
        }
    }

    public JSONObject getProfile() {
        return profile;
    }

    public String getLoginId() {
        return loginId;
    }
}
