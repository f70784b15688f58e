/*
 * Puts a view back into the pool named by the key tag that ViewCacheManager set on it; null or
 * untagged views are ignored.
 */
@file:JvmName("ViewCacheManagerKt")

package com.lorvodex.business_framework.viewpreloader.viewcache

import android.view.View

/**
 * 按View上记录的缓存key重新缓存该View
 */
fun ViewCacheManager.cacheViewByTag(view: View?, replaceContext: Boolean = false) {
    val cacheKey = view
        ?.getTag(com.qualenex.diandian.R.id.section_view_cache_key)
        ?.let { it as? ViewCacheKey }
    if (cacheKey != null && view != null) {
        cacheView(view = view, key = cacheKey, replaceContext = replaceContext)
    }
}
