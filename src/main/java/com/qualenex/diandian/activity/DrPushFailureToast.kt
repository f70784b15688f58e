/*
 * Shows a toast saying DR Push failed to switch on when enabled is true, or failed to switch off
 * otherwise.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

fun showDrPushFailureToast(enabled: Boolean) {
    if (PatchProxy.proxyVoid1Para(enabled, null, DebugActivity::class.java, 90660)) {
        return
    }
    XHSToast.show(
        if (enabled) "DR Push开通失败" else "DR Push关闭失败"
    )
}
