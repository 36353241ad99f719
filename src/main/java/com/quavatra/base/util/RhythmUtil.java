/*
 * Each call reopens the "rhythm" preferences through the application context, so
 * BaseApplication.onCreate must have run first.
 */
package com.quavatra.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.base.BaseApplication;

/**
 * The stored settings, kept in SharedPreferences; an unset key reads as "".
 */
public class RhythmUtil {

    private static SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences("rhythm", Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return preferences().getString(key, "");
    }

    public static void saveValue(String key, String value) {
        // apply writes to disk in the background, but a getValue right after still sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
