/*
 * Supplies a log message reporting an invalid DSL JS SDK config, with its url, version and both
 * MD5 values.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

class DslJsSdkInvalidMessage(private val dslJsInfo: DslJsInfo) : () -> String {
    override fun invoke() = "DSL JS SDK config invalid, url=${dslJsInfo.url}, version=${dslJsInfo.version}, zipMd5=${dslJsInfo.zipMd5}, jsMd5=${dslJsInfo.jsMd5}"
}
