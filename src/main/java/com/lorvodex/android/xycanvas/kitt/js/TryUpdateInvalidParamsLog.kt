/*
 * Formats the message for update parameters rejected as invalid, and lists all four values so each
 * one can be checked in the log.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateInvalidParamsLog(private val url: String?, private val version: String?, private val zipMd5: String?, private val jsMd5: String?) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateInvalidParamsLog::class.java, 78202).let { result ->
            if (result.isSupported) return@let result.result as String
            // Null fields print as null, for example url=null.
            return@let "Update DSL JS SDK: invalid params, url=$url, version=$version, zipMd5=$zipMd5, jsMd5=$jsMd5"
        }
}
