/*
 * A lazily created, thread-safe map from string keys to string and optional byte-array pairs.
 */
package com.lorvodex.prefetch.cache

import java.util.concurrent.ConcurrentHashMap

class SwiftLiteHub {

    val resCache: ConcurrentHashMap<String, Pair<String, ByteArray?>> by lazy {
        ConcurrentHashMap()
    }

}
