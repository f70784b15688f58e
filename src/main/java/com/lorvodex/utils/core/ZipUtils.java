/*
 * Has no members, and its constructor throws, so it cannot be instantiated.
 */
package com.lorvodex.utils.core;

public class ZipUtils {

    public ZipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

}
