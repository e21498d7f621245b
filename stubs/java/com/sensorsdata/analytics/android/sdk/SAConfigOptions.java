// Stand-in for the SensorsData SDK's start options: the server address, not used by the stand-in.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {

    public SAConfigOptions(String serverUrl) {
    }
}
