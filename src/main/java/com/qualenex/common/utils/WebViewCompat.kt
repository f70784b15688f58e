package com.qualenex.common.utils

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView

/** WebView set-up that differs by Android version. */
object WebViewCompat {

    /**
     * From Android 9 on, WebViews of two processes can't share one data directory: a process other
     * than the main one gets its own, named after the process. It can only be set before the
     * first WebView of the process is made; later calls leave it as it is.
     */
    fun handleWebViewDir(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = Application.getProcessName()
        if (processName == null || processName == context.packageName) return
        try {
            WebView.setDataDirectorySuffix(processName)
        } catch (e: IllegalStateException) {
            // the directory is set already
        }
    }
}
