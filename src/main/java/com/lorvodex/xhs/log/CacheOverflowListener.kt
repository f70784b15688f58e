/*
 * Single-method callback; onCacheOverflow takes no arguments and returns nothing.
 */
package com.lorvodex.xhs.log

/**
 * 日志缓存剩余空间不足监听接口
 */
interface CacheOverflowListener {
    fun onCacheOverflow()
}
