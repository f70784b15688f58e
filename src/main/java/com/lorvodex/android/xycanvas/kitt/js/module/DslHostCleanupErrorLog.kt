/*
 * Supplies a fixed error log line for host dependency cleanup; it carries no exception detail.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object DslHostCleanupErrorLog : () -> String {
    override fun invoke(): String {
        return "Error during dslHostDependency cleanup"
    }
}
