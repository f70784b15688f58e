/*
 * Stores and reads arbitrary tags in a map, locking on that map for every access.
 */
package com.lorvodex.business_framework.android.activity

/**
 * This interface helps you set tags.
 */
interface ITagHolder {
    val tagHolder: MutableMap<Any, Any>

    fun addTag(key: Any, value: Any) {
        synchronized(tagHolder) {
            tagHolder[key] = value
        }
    }

    /**
     * The cast to T is unchecked, so a missing key yields null typed as T.
     */
    fun <T> getTag(key: Any): T {
        synchronized(tagHolder) {
            return tagHolder[key] as T
        }
    }

    fun <T> optTag(key: Any): T? {
        synchronized(tagHolder) {
            return tagHolder[key] as? T
        }
    }
}
