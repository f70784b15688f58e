/*
 * Handles the notification permission result. It records that the permission has been requested,
 * whether or not it was granted, then passes the success or failure string resource to XHSToast.h
 * according to the granted flag.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.R
import com.qualenex.diandian.preference.Settings
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

internal object PushPermissionResultHandler : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (PatchProxy.proxyVoid1Para(granted, this, PushPermissionResultHandler::class.java, 90505)) return
        Settings.setHasRequestedNotificationPermission()
        XHSToast.h(if (granted) R.string.open_app_push_success_toast else R.string.open_app_push_fail_toast)
    }
}
