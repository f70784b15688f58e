/*
 * Stores int values in one private SharedPreferences file, named by PREF_NAME.
 */
package com.lorvodex.xhstheme.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The skin library's own preferences (the chosen skin index).
 */
public class SkinPreferencesUtils {
    private static final String PREF_NAME = "xhs_theme_skin";

    private SkinPreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so a passed Activity is not kept. apply() updates
        // memory at once and writes to disk in the background.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
