// Stand-in for Tencent's MMKV, whose native library cannot load on the JVM: keeps real key-value
// data in the SharedPreferences file "mmkv".
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static SharedPreferences store;
    private static final MMKV DEFAULT = new MMKV();

    /**
     * Returns nothing, unlike MMKV, whose initialize returns its root directory path.
     */
    public static void initialize(Context context) {
        store = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    public boolean encode(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public boolean decodeBool(String key) {
        return store.getBoolean(key, false);
    }
}
