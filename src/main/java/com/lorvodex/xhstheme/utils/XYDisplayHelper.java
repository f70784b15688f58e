/*
 * Reads a context's display metrics and converts dp to pixels.
 */
package com.lorvodex.xhstheme.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Display metrics and dp conversion.
 */
public class XYDisplayHelper {
    private XYDisplayHelper() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(int dp) {
        // Uses the system density, not a context's. The +0.5 rounds to nearest: 10dp at density
        // 2.75 gives 27.5+0.5, which is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
