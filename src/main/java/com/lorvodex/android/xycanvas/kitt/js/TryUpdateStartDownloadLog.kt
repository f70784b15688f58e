/*
 * Formats the message logged when a download begins, and names the target version and its source
 * URL. Both arguments are non-null here.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateStartDownloadLog(private val version: String, private val url: String) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateStartDownloadLog::class.java, 78204).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: start downloading version=$version from $url"
        }
}
