/*
 * An empty class whose constructor always throws, blocking instantiation.
 */
package com.lorvodex.utils.core;

public class ObjectUtils {

    public ObjectUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

}
