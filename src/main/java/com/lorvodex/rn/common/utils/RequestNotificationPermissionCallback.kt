/*
 * Handles the result of a notification permission request by timing how long it took. An almost
 * instant answer with no grant and no rationale opens the app's notification settings, and
 * onComplete runs afterwards in every case. startTime, activity and onComplete must be set before
 * invoke.
 */
package com.lorvodex.rn.common.utils

import android.Manifest.permission.POST_NOTIFICATIONS
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import com.lorvodex.utils.rxpermission.Permission
import com.lorvodex.xhs.log.XHSLog

class RequestNotificationPermissionCallback : (Permission?) -> Unit {

    var hasShownSettings: Boolean = false
    var startTime: Long = 0L

    lateinit var onComplete: (() -> Unit)
    lateinit var activity: ComponentActivity

    override fun invoke(permission: Permission?) {
        // If startTime is left at 0, duration is the whole epoch time and the settings branch
        // never runs.
        val duration = System.currentTimeMillis() - startTime
        XHSLog.debugAppLog("Permission", "duration: $duration")
        XHSLog.debugAppLog("Permission", "onActivityResult: $permission")
        val shouldShowRationAfter =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS)

        XHSLog.debugAppLog("Permission", "shouldShowRequestPermissionRationaleAfter: $shouldShowRationAfter")

        // 通知权限请求时间不足 500ms 表示未直接弹出弹窗申请，认为是已经被拒绝了
        if (duration < 500) {
            // Example: a denial in 120 ms, with rationale false and settings not yet shown, opens
            // settings; a null permission counts as not granted.
            if (permission?.isGranted() != true && !shouldShowRationAfter && !hasShownSettings) {
                XHSLog.debugAppLog("Permission", "openSystemNotificationSettingPage")
                NotificationUtils.openNotificationSettings(activity)
            }
        }

        onComplete()
    }
}
