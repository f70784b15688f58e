package com.lorvodex.library.videoedit.asr

import com.lorvodex.xynetcore.client.task.CommonSendRequest
import com.lorvodex.xynetcore.client.task.CommonSendResponse

/**
 * Sends one request over the long link; the returned string is the message ID.
 */
interface ILonglinkSender {

    /**
     * 发送消息
     * @param request 消息内容
     * @param onResponse 消息回调
     * @return 消息ID
     */
    fun send(request: CommonSendRequest, onResponse: (status: Int?, response: CommonSendResponse?) -> Unit): String
}
