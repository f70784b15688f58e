/*
 * This cache key matches views by their exact class, and its simple class name is the cache_key
 * text in usage reports.
 */
package com.lorvodex.business_framework.viewpreloader.viewcache

import android.view.View

class ViewClassViewCacheKey(private val viewClass: Class<out View>) : ViewCacheKey() {
    override fun equals(other: Any?): Boolean {
        return (other as? ViewClassViewCacheKey)?.viewClass == viewClass
    }

    override fun hashCode() = viewClass.hashCode()
    override fun toString(): String = viewClass.simpleName
}
