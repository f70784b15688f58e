/*
 * Keeps a list of ready views and records every add, request and hit in preloadInfo, so its ratios
 * reflect cacheView and obtainView calls.
 */
package com.lorvodex.business_framework.viewpreloader.viewcache

import android.view.View
import com.lorvodex.business_framework.section.removeFirstOrNull
import com.lorvodex.business_framework.viewpreloader.event.ViewGetAndPreloadInfo

internal class ViewCache {
    private val views = mutableListOf<View>()
    val preloadInfo = ViewGetAndPreloadInfo()

    fun cacheView(view: View) {
        preloadInfo.addCount++
        views.add(view)
    }

    fun obtainView(): View? {
        // The request is counted before lookup, so an empty cache still counts as a request
        // without a hit.
        preloadInfo.requestCount++
        val view = views.removeFirstOrNull()
        if (view != null) {
            preloadInfo.hitCount++
        }
        return view
    }

    /**
     * Reports the views still held, not the total ever added.
     */
    fun getSize(): Int {
        return views.size
    }
}
