/*
 * Both getters share one lookup by dimension name in the android package, returning whole pixels.
 */
package com.lorvodex.utils.core;

import android.content.res.Resources;

/**
 * Heights of the system bars, read from the platform's own dimensions.
 */
public final class BarUtils {

    private BarUtils() {
    }

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing dimension yields height 0
        // instead of a resource exception.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
