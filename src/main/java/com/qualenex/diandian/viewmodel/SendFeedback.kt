/*
 * Sends type-2 feedback for message linkId through the view model's repository. It shows a
 * thank-you toast only on success, and failures produce no message.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.RequestFeedBackBean

private suspend fun sendFeedback(linkId: String, viewModel: MainViewModel) {
    val result = viewModel.repository.feedback(
        RequestFeedBackBean(
            msgId = linkId,
            type = 2
        ))
    if (result.isSuccess) {
        CommonToast.showToast("感谢反馈，这对我们改进回答很重要")
    }
}
