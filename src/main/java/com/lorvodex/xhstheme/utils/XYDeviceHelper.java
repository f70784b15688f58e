package com.lorvodex.xhstheme.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device form checks.
 */
public class XYDeviceHelper {
    private XYDeviceHelper() {
    }

    /**
     * A device whose screen layout is large or bigger counts as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
