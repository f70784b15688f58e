/*
 * Mutable settings holder whose prefetchSize is zero until something assigns it.
 */
package com.meltezo.bitmap_utils.config

class LoadConfig {
    /**
     * 预加载图大小
     */
    var prefetchSize: Int = 0
}
