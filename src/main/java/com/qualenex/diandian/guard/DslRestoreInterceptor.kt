/*
 * Repairs DSL initialization when a DianDianDslActivity, or a subclass, is created before
 * DslInitGuard has run.
 */
package com.qualenex.diandian.guard

import android.app.Activity
import com.qualenex.diandian.dsl.ui.DianDianDslActivity
import com.lorvodex.xhs.log.XHSLog

object DslRestoreInterceptor : ActivityCreateInterceptor {
    override fun matches(activity: Activity): Boolean {
        return activity is DianDianDslActivity
    }

    override fun restore(activity: Activity) {
        // 在这里确保 DSL 初始化（补偿流程）
        if (DslInitGuard.isInitialized()) return
        XHSLog.infoAppLog(
            "dian-DslRestoreInterceptor",
            "Task Restore: ensure DSL init for ${activity.javaClass.simpleName}"
        )
        // The activity serves only as a context; DslInitGuard switches to its application context.
        DslInitGuard.ensureInitialized(activity)
    }
}
