/*
 * Callback for the app push switch result: shows the success string resource when true and the
 * failure one when false, unless PatchProxy takes the call.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

object PushSwitchToastCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (PatchProxy.proxyVoid1Para(success, this, PushSwitchToastCallback::class.java, 90608)) {
            return
        }
        XHSToast.showRes(if (success) R.string.open_app_push_success_toast else R.string.open_app_push_fail_toast)
    }
}
