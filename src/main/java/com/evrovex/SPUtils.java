/*
 * Static helper over one private SharedPreferences file named by UnityApplication.PKG, looked up
 * again on each call. Reads fall back to fixed defaults, and writes use apply(), which updates
 * memory at once and writes to disk later.
 */
package com.evrovex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static key/value store on the app's SharedPreferences; UnityApplication.mInstance must be set.
 */
public class SPUtils {

    private static SharedPreferences getSp() {
        return UnityApplication.mInstance.getSharedPreferences(UnityApplication.PKG, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "" here and 0 from getInt, so a stored empty string or zero looks the
     * same as an absent key.
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
