package com.lorvodex.abtest.localabtest.racing;

import java.nio.charset.StandardCharsets;

/**
 * String helpers for the hash functions of this package.
 */
public class StringUtils {

    /**
     * The UTF-8 bytes of str; null gives no bytes.
     */
    public static byte[] toBytes(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
