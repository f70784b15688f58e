/*
 * Runnable that shows the receive_push_toast string resource as a toast.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.R
import com.lorvodex.widgets.toast.XHSToast

class OpenPushPermissionSuccess : Runnable {

    override fun run() {
        XHSToast.showResource(R.string.receive_push_toast)
    }
}
