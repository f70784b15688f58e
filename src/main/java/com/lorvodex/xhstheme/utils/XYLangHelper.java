package com.lorvodex.xhstheme.utils;

/**
 * Small language helpers of the theme library.
 */
public class XYLangHelper {
    private XYLangHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
