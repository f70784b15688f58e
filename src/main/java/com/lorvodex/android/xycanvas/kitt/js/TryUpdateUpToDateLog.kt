/*
 * Formats the message for an SDK that is already up to date, and echoes the version and jsMd5
 * passed in.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateUpToDateLog(private val version: String, private val jsMd5: String) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateUpToDateLog::class.java, 78218).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: already up-to-date, version=$version, jsMd5=$jsMd5"
        }
}
