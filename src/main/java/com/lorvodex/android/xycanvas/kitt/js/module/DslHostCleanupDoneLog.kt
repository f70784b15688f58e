/*
 * Supplies a fixed log line reporting that host dependency cleanup finished.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object DslHostCleanupDoneLog : () -> String {
    override fun invoke(): String {
        return "dslHostDependency cleanup completed"
    }
}
