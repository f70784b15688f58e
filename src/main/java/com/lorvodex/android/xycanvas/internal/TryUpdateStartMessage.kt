/*
 * Builds the log text that announces a DSL JS SDK update, listing its url, its version and both
 * MD5 values from the given info.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

class TryUpdateStartMessage(private val dslJsInfo: DslJsInfo): () -> String {

    override fun invoke(): String {
        return "CNY: start updating DSL JS SDK, url=${dslJsInfo.url}, version=${dslJsInfo.version}, zipMd5=${dslJsInfo.zipMd5}, jsMd5=${dslJsInfo.jsMd5}"
    }
}
