/*
 * Lazily builds a log message that parsing a preset failed and its cache is being deleted, with
 * the cache file's path; this class only formats text and deletes nothing.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.File

internal class PresetParseFailedLog(private val target: File) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PresetParseFailedLog::class.java, 73840)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplate: preset parse failed, deleting cache path=${target.path}"
    }
}
