/*
 * Holds one process-wide AtomicInteger, starting at zero, shared across threads.
 */
package com.meltezo.bitmap_utils.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为每个 Bitmap 编号
 */
public class IndexBitmap {
    public static AtomicInteger indexCounter = new AtomicInteger();


}
