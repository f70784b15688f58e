/*
 * Implements each app status callback by writing one debug log line. The foreground and background
 * lines include the activity's canonical class name.
 */
package com.lorvodex.thread_lib.callback

import android.app.Activity
import com.lorvodex.thread_lib.utils.XhsThreadLog

/**
 * APP 生命周期（前后台）回调监听示例接口
 */
object AppStatusChangedListenerImpl : AppStatusChangedListener {

    override fun onAppEnter() {
        XhsThreadLog.logDebug("onAppEnter")
    }

    override fun onAppExit() {
        XhsThreadLog.logDebug("onAppExit")
    }

    override fun onForeground(activity: Activity) {
        // canonicalName is null for local or anonymous classes, and the concatenation then prints
        // "null".
        XhsThreadLog.logDebug("onForeground, activity = " + activity.javaClass.canonicalName)
    }

    override fun onBackground(activity: Activity) {
        XhsThreadLog.logDebug("onBackground, activity = " + activity.javaClass.canonicalName)
    }

}
