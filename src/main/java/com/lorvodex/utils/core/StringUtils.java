/*
 * Static helpers where string lookup goes through the application from XYUtilsCenter, and hex
 * conversion maps each half-byte through a fixed digit table.
 */
package com.lorvodex.utils.core;

import androidx.annotation.StringRes;

import com.lorvodex.utils.XYUtilsCenter;

/**
 * String helpers: emptiness, app strings by id, hex text of bytes.
 */
public final class StringUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getString(@StringRes int id) {
        return XYUtilsCenter.getApp().getString(id);
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            // A null array gives an empty string, never null.
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: byte 0xA7 is -89, and >> 4 sign-extends it to -6; & 0x0f then leaves 10, so
            // 'A', and the low half-byte gives '7'.
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
