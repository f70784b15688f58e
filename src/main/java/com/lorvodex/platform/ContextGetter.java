package com.lorvodex.platform;

import android.content.Context;

import com.lorvodex.utils.XYUtilsCenter;

/**
 * The application context for the uploader, taken from the app's utils center.
 */
public final class ContextGetter {
    private ContextGetter() {
    }

    public static Context getContext() {
        return XYUtilsCenter.getApp();
    }

    public static Context applicationContext() {
        return XYUtilsCenter.getApp().getApplicationContext();
    }
}
