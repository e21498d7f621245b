/*
 * Shows a short toast through the application context, so it needs BaseApp.onCreate to have run.
 */
package com.cylaria.qcr.utils;

import android.widget.Toast;

import com.cylaria.qcr.BaseApp;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(BaseApp.context, msg, Toast.LENGTH_SHORT).show();
    }
}
