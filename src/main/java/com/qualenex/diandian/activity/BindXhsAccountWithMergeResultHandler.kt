/*
 * Handles the result of a bind with merge. A successful call with a non-null response goes to the
 * activity's handleXhsBindResponse, and any other result is logged and shown as a masked failure
 * toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.BindXHSResponse
import com.lorvodex.xhs.log.XHSLog

/**
 * MainActivity2 中 bindXhsAccountWithMerge 回调处理
 */
internal class BindXhsAccountWithMergeResultHandler(
    private val activity: MainActivity2
) : (Boolean, BindXHSResponse?) -> Unit {
    override fun invoke(success: Boolean, data: BindXHSResponse?) {
        onBindWithMergeResult(success, data)
    }

    private fun onBindWithMergeResult(success: Boolean, data: BindXHSResponse?) {
        // Both the success flag and a non-null body are needed before the response is passed on.
        if (success && data != null) {
            activity.handleXhsBindResponse(data)
        } else {
            XHSLog.errorAppLog(activity.getLogTag(), "bindXhsAccountWithMerge: 绑定失败")
            CommonToast.showToastWithMask(
                activity,
                activity.getString(R.string.bind_failed_toast)
            )
        }
    }
}
