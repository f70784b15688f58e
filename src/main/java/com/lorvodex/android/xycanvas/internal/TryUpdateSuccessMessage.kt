/*
 * Builds the log text for a successful DSL JS SDK update, naming the version from the given info.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

class TryUpdateSuccessMessage(private val dslJsInfo: DslJsInfo): () -> String {
    override fun invoke(): String {
        return "CNY: DSL JS SDK update success, version=${dslJsInfo.version}"
    }
}
