/*
 * Resolves a page id from the view's auto_tracker_page_content_id tag, falling back to one UUID
 * created when the object initialises.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.R
import java.util.UUID

internal object ATUtils {
    fun getPageId(pageRootView: View): String {
        val proxyResult = PatchProxy.proxy1Para(pageRootView, this, ATUtils::class.java, 55328)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        val contentIdObj: Any? = pageRootView.getTag(R.id.auto_tracker_page_content_id)
        return if (contentIdObj is String) {
            contentIdObj
        } else {
            // A missing or non-String tag yields this shared fallback, so every untagged page gets
            // the same id.
            randomPageId
        }
    }

    val defaultPageId: String
        get() {
            return randomPageId
        }

    private val randomPageId = UUID.randomUUID().toString()
}
