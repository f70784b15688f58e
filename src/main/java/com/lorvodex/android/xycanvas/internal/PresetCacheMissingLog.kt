/*
 * Lazily builds a log message that a preset cache file is missing, reporting the file's path as
 * given rather than resolved to an absolute path.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.File

internal class PresetCacheMissingLog(private val target: File) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PresetCacheMissingLog::class.java, 73855)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplate: preset cache not found path=${target.path}"
    }
}
