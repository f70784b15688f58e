/*
 * Supplies a log message for a failed DSL JS SDK update, giving only the version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

class DslJsSdkUpdateFailedMessage(private val dslJsInfo: DslJsInfo) : () -> String {
    override fun invoke() = "DSL JS SDK update failed, version=${dslJsInfo.version}"
}
