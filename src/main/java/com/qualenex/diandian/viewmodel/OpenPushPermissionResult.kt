/*
 * Runnable that toasts the result of a push-permission request. It shows the response message when
 * there is one, otherwise the generic error string resource.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.R
import com.lorvodex.widgets.toast.XHSToast

class OpenPushPermissionResult(private val response: ApiResponse<Any>) : Runnable {

    override fun run() {
        val msg = response.msg
        if (msg.isNullOrEmpty()) {
            XHSToast.showResource(R.string.open_server_push_error_toast)
        } else {
            XHSToast.showText(response.msg ?: "")
        }
    }
}
