/*
 * Triggers RnInitGuard when an XhsReactActivity, or a subclass, is created while that guard still
 * reports uninitialized, logging the event first.
 */
package com.qualenex.diandian.guard

import android.app.Activity
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.ui.XhsReactActivity

object RnRestoreInterceptor : ActivityCreateInterceptor {
    override fun matches(activity: Activity): Boolean {
        return activity is XhsReactActivity
    }

    override fun restore(activity: Activity) {
        // The cheap flag check skips the log; ensureInitialized rechecks under its lock.
        if (RnInitGuard.isInitialized()) return
        XHSLog.infoAppLog(
            "dian-RnRestoreInterceptor",
            "Task Restore: ensure RN init for ${activity.javaClass.simpleName}"
        )
        RnInitGuard.ensureInitialized(activity)
    }
}
