/*
 * Stores strings in the private preferences file "qcr" through BaseApp.context, so it works only
 * after BaseApp.onCreate; a missing phone or user id reads as the empty string.
 */
package com.cylaria.qcr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylaria.qcr.BaseApp;

public class PrefsUtils {

    public static SharedPreferences getPrefs() {
        return BaseApp.context.getSharedPreferences("qcr", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getPhone() {
        return getPrefs().getString("mobile", "");
    }

    public static String getUserId() {
        return getPrefs().getString("userId", "");
    }
}
