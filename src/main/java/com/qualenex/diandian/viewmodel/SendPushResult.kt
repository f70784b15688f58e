/*
 * Passes a push send result to the view model's sendQueryOf, then tells LongLinkManager that a
 * message has been sent.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.longlink.LongLinkManager
import com.qualenex.diandian.model.PayloadModel
import com.lorvodex.xynetcore.client.task.CommonSendResponse

suspend fun sendPushResult(viewModel: MainViewModel, data: PayloadModel, sendType: Int, response: CommonSendResponse?) {
    viewModel.sendQueryOf(data, sendType, response)

    // Send type 0 yields the response's result code, which reads "null" when response is null;
    // other types yield the type number.
    val sendText = when (sendType) {
        0 -> "${response?.resultCode}"
        else -> "$sendType"
    }

    // 计算从上次发送消息到响应回来的耗时差值
    val costTime = "${System.currentTimeMillis() - viewModel.lastMessageTime}"

    LongLinkManager.onMessageSent()
}
