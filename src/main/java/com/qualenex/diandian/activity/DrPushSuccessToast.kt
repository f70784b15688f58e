/*
 * Shows a toast saying DR Push was switched on when enabled is true, or switched off otherwise.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

fun showDrPushSuccessToast(enabled: Boolean) {
    if (PatchProxy.proxyVoid1Para(enabled, null, DebugActivity::class.java, 91606)) {
        return
    }
    XHSToast.show(
        if (enabled) "DR Push开通成功" else "DR Push关闭成功"
    )
}
