/*
 * Builds, on each invoke, a log line with the DSL JS info's url, version, zipMd5 and jsMd5, read
 * at call time rather than at construction.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

internal class DslJsSdkConfigInvalidLog(private val dslJsInfo: DslJsInfo) : () -> String {
    override fun invoke(): String {
        return "CNY: DSL JS SDK config invalid, url=${dslJsInfo.url}, " +
            "version=${dslJsInfo.version}, " +
            "zipMd5=${dslJsInfo.zipMd5}, " +
            "jsMd5=${dslJsInfo.jsMd5}"
    }
}
