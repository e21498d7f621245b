/*
 * Starts the analytics SDK, with the application context, only when MMKV holds true under
 * "isAgree". MMKV must be initialized first, which BaseApp.onCreate does.
 */
package com.cylaria.qcr;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mmkv.MMKV;

public class AnalyticsInitializer {

    public static void startIfAgreed() {
        if (MMKV.defaultMMKV().decodeBool("isAgree")) {
            // No analytics server is in this part: events stay on the device.
            SensorsDataAPI.startWithConfigOptions(BaseApp.context, new SAConfigOptions(""));
        }
    }
}
