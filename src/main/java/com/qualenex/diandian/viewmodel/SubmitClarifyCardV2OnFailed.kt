/*
 * Reports a failed clarify-card submission: the caller's callback receives false, and then the
 * failure toast is shown.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.lorvodex.utils.XYUtilsCenter

/**
 * 提交澄清卡（V2版本，不带补充文本）失败时的处理：回调失败结果并提示
 *
 * @param onResult 结果回调（成功与否）
 */
private suspend fun submitClarifyCardV2OnFailed(onResult: ((Boolean) -> Unit)?) {
    // If the callback is null, this step is skipped and the toast still shows.
    onResult?.invoke(false)
    CommonToast.showToast(XYUtilsCenter.getContext().getString(R.string.clarify_card_submit_failed))
}
