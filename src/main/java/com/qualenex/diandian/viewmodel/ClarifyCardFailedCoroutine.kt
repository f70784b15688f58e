/*
 * Handles a failed clarify card submission by passing false to the optional listener, then showing
 * the localized failure toast.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.lorvodex.utils.XYUtilsCenter

/**
 * 处理澄清卡片失败协程
 */
internal fun ChatViewModel.clarifyCardFailedCoroutine(listener: ((Boolean) -> Unit)?) {
    listener?.invoke(false)
    val failMsg = XYUtilsCenter.d().getString(R.string.clarify_card_submit_failed)
    CommonToast.showToast(failMsg)
}
