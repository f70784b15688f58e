/*
 * Supplies a log message announcing a DSL JS SDK update, with url, version and both MD5 values.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

class DslJsSdkUpdateStartMessage(private val dslJsInfo: DslJsInfo) : () -> String {
    override fun invoke() = "start updating DSL JS SDK, url=${dslJsInfo.url}, version=${dslJsInfo.version}, zipMd5=${dslJsInfo.zipMd5}, jsMd5=${dslJsInfo.jsMd5}"
}
