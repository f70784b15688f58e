/*
 * Passes a message resource id straight to XHSToast.show as a function object.
 */
package com.qualenex.diandian.activity

import com.lorvodex.widgets.toast.XHSToast

internal object GodCameraToastHandler : (Int) -> Unit {
    override fun invoke(messageRes: Int) {
        XHSToast.show(messageRes)
    }
}
