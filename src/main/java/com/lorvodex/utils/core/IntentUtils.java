/*
 * Declares only a constructor that throws, so the class cannot be instantiated.
 */
package com.lorvodex.utils.core;

public class IntentUtils {
    public IntentUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
