/*
 * Handles the outcome of the notification permission request by recording that it was asked and
 * showing a success or failure toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.R
import com.qualenex.diandian.preference.Settings
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

class PushPermissionResultCallback : (Boolean) -> Unit {
        override fun invoke(isSuccess: Boolean) {
            if (PatchProxy.proxyVoid1Para(isSuccess, this, PushPermissionResultCallback::class.java, 90784)) {
                return
            }

            // This is recorded before the toast and whatever isSuccess is, so a failed attempt
            // also counts as requested.
            Settings.setHasRequestedNotificationPermission()

            // 提示操作结果
            XHSToast.h(if (isSuccess) R.string.open_app_push_success_toast else R.string.open_app_push_fail_toast)
        }

        companion object {
            val instance = PushPermissionResultCallback()
        }
    }
