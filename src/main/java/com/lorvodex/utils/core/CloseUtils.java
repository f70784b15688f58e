/*
 * One static helper for cleanup code, where a null argument is silently ignored.
 */
package com.lorvodex.utils.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without letting their IOException out.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; runtime exceptions from close still propagate.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
