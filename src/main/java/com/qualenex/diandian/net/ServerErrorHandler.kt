/*
 * Shows a long toast on the application context for a server error, using the error's message, or
 * a fixed network-error text when that message is null or empty; handleError only forwards to
 * showErrorToast.
 */
package com.qualenex.diandian.net

import android.widget.Toast

import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.utils.XYUtilsCenter

open class ServerErrorHandler {

    /** server error时的toast */
    fun showErrorToast(e: ServerError) {
        val message = if (!e.message.isNullOrEmpty()) {
            e.message
        } else {
            "网络异常"
        }
        Toast.makeText(XYUtilsCenter.getApp(), message.toString(), Toast.LENGTH_LONG).show()
    }

    /** server error回调 */
    fun handleError(error: ServerError) {
        showErrorToast(error)
    }
}
