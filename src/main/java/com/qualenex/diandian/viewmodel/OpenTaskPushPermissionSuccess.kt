/*
 * Runnable that shows the task_push_toast_success string resource as a toast.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.R
import com.lorvodex.widgets.toast.XHSToast

class OpenTaskPushPermissionSuccess : Runnable {

    override fun run() {
        XHSToast.showResource(R.string.task_push_toast_success)
    }
}
