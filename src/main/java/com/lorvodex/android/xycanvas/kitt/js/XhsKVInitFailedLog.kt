/*
 * Formats the error text logged when XhsKV cannot be opened. XhsKVLazyInit passes it to
 * Logger.logError.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class XhsKVInitFailedLog(private val e: Throwable) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, XhsKVInitFailedLog::class.java, 78232).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Failed to initialize XhsKV: ${e.message}"
        }
}
