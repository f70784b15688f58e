package com.lorvodex.redalbum.util.lru

import android.graphics.Bitmap
import android.util.LruCache

/**
 * The album's thumbnail cache: keeps up to maxCount bitmaps by key (the media's content uri),
 * dropping the least recently used first.
 */
class BitmapLruCache(maxCount: Int) : LruCache<String, Bitmap>(maxCount)
