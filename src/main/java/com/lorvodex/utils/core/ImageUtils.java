package com.lorvodex.utils.core;

public class ImageUtils {
    /**
     * Static-only holder; the constructor throws, so it can't be instantiated.
     */
    public ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
