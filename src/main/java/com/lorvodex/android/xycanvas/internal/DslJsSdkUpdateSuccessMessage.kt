/*
 * Supplies a log message for a successful DSL JS SDK update, giving only the version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo

class DslJsSdkUpdateSuccessMessage(private val dslJsInfo: DslJsInfo) : () -> String {
    override fun invoke() = "DSL JS SDK update success, version=${dslJsInfo.version}"
}
