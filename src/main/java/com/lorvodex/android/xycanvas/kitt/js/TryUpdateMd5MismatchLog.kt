/*
 * Formats the message for a local JS file whose MD5 differs from the expected jsMd5, and shows
 * both hashes next to each other before the re-download.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateMd5MismatchLog(private val jsMd5: String, private val actualJsMd5: String) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateMd5MismatchLog::class.java, 78220).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: local file MD5 mismatch, expected=$jsMd5, actual=$actualJsMd5, re-download"
        }
}
