/*
 * Handles the result of binding an account. A failed request and a response that asks for a merge
 * show the same authorization-failure toast, and only a plain successful bind is logged as
 * success.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.R
import com.qualenex.diandian.bean.BindXHSResponse
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

/**
 * MainActivity2 中 bindXhsAccount 的账号绑定结果回调。
 */
internal class BindXhsAccountResultHandler(
    private val activity: MainActivity2
) : (Boolean, BindXHSResponse?) -> Unit {
    override fun invoke(success: Boolean, data: BindXHSResponse?) {
        onBindResult(success, data)
    }

    private fun onBindResult(success: Boolean, data: BindXHSResponse?) {
        // A null response counts as a failure even when success is true.
        if (!success || data == null) {
            XHSLog.errorAppLog(activity.getLogTag(), "bindXhsAccount failed")
            XHSToast.show(activity.getString(R.string.auth_failed))
        } else {
            // A response that needs a merge is not completed here, and the user sees it as an
            // authorization failure.
            if (data.mergeFlag) {
                XHSLog.errorAppLog(activity.getLogTag(), "bindXhsAccount need merge")
                XHSToast.show(activity.getString(R.string.auth_failed))
            } else {
                XHSLog.infoAppLog(activity.getLogTag(), "bindXhsAccount success")
            }
        }
    }
}
