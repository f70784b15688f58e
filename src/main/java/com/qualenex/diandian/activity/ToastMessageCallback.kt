/*
 * Callback that shows whatever message it receives as a toast, unless PatchProxy takes the call
 * first.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

object ToastMessageCallback : (String) -> Unit {
    override fun invoke(message: String) {
        if (PatchProxy.proxyVoid1Para(message, this, ToastMessageCallback::class.java, 90609)) {
            return
        }
        XHSToast.show(message)
    }
}
