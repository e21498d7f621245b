/*
 * Publishes the application as the static context that the utility classes use and initializes
 * MMKV, so both are ready before any activity is created.
 */
package com.cylaria.qcr;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

public class BaseApp extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MMKV.initialize(this);
    }
}
