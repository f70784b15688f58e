/*
 * Wraps the network library's LonglinkSender behind ILonglinkSender, passing every argument and
 * the returned string straight through.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.xynetcore.client.task.CommonSendParam
import com.lorvodex.xynetcore.client.task.CommonSendRequest
import com.lorvodex.xynetcore.client.task.CommonSendResponse
import com.lorvodex.xynetcore.client.task.LonglinkSender

class XhsLonglinkSender : ILonglinkSender {

    override fun send(commonParam: CommonSendParam, request: CommonSendRequest, onResponse: (rc: Int, ret: CommonSendResponse?) -> Unit): String {
        // Each send builds a new LonglinkSender, so nothing is cached between calls.
        return LonglinkSender().send(commonParam, request, onResponse)
    }
}
