/*
 * Covers three activity classes through is-checks, so subclasses of any of them also match. The
 * early isInitialized test skips the log and the call once setup is done, while WebViewInitGuard's
 * own lock still decides whether initialize actually runs.
 */
package com.qualenex.diandian.guard

import android.app.Activity
import com.qualenex.diandian.activity.NoteWebViewActivity
import com.qualenex.diandian.activity.WebViewActivity
import com.qualenex.lib_webview.WebViewActivityV2
import com.lorvodex.xhs.log.XHSLog

// WebView 相关 Activity 创建时，若 WebView 尚未初始化则补做初始化。
object WebViewRestoreInterceptor : ActivityCreateInterceptor {
    override fun matches(activity: Activity): Boolean {
        return activity is WebViewActivity
                || activity is NoteWebViewActivity
                || activity is WebViewActivityV2
    }

    override fun restore(activity: Activity) {
        if (WebViewInitGuard.isInitialized()) return
        XHSLog.infoAppLog(
            "dian-WebViewRestoreInterceptor",
            "Task Restore: ensure WebView init for ${activity.javaClass.simpleName}"
        )
        WebViewInitGuard.ensureInitialized(activity)
    }
}
