package com.lorvodex.utils.core;

import android.content.res.Resources;

/**
 * Conversions for text that goes into HTTP headers, and from pixels to dp.
 */
public final class ConvertUtils {
    private ConvertUtils() {
    }

    /**
     * Drops every character a header value may not hold: control characters and anything outside
     * printable ASCII (0x20..0x7e). Tab stays.
     */
    public static String removeInvalidChars(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c > '\u001f' && c < '\u007f')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Pixels to dp with the system display metrics.
     */
    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * dp to pixels with the system display metrics, rounded.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
