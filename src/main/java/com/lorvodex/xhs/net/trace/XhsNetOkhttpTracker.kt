/*
 * Serializes one network request's tracking data into a JSON-shaped string by overriding toString
 * on the inherited tracker. Every value, numbers and booleans included, is written as quoted text.
 * The per-attempt http traces come last, as an array built from each element's own toString.
 */
package com.lorvodex.xhs.net.trace

import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker

class XhsNetOkhttpTracker : SkynetXhsNetOkhttpTracker() {
    override fun toString(): String {
        // Inside with, the StringBuffer is the innermost receiver, so the unqualified toString()
        // at the end returns the buffer's text instead of calling this override again.
        with(StringBuffer()) {
            append("{")
            append("\"client\":\"" + client + "\",")
            append("\"originalHost\":\"" + originalHost + "\",")
            // The finalHost key is filled from host, while originalHost keeps its own field.
            append("\"finalHost\":\"" + host + "\",")
            append("\"protocol\":\"" + protocol + "\",")
            append("\"httpcode\":\"" + statusCode + "\",")
            // Inverts hasError(): a request with an error writes "false", one without writes
            // "true", both as quoted text.
            append("\"success\":\"" + !hasError() + "\",") // success=true 为成功

            append("\"remoteip\":\"" + remoteIp + "\",") // 服务端ip
            append("\"errorCode\":\"" + errorCode + "\",") // 错误码
            append("\"ServerCode\":\"" + resultCode + "\",") // 服务端返回码

            append("\"requestCallStartTimestamp\":\"" + requestCallStartTimestamp + "\",") // 请求发起时间戳
            append("\"requestCallEndTimestamp\":\"" + requestCallEndTimestamp + "\",") // 请求结束时间戳
            append("\"requestFrom\":\"" + requestFrom + "\",") // 请求业务方标识

            append("\"requestId\":\"" + requestId + "\",") // 请求id
            append("\"originalRequestId\":\"" + originalRequestId + "\",") // 父请求id
            append("\"trackerRetryCount\":\"" + trackerRetryCount + "\",") // 重试次数

            append("\"RxjavaDuration\":\"" + rxJavaScheduleDuration + "\",") // 请求线程切换耗时
            append("\"callDuration\":\"" + callDuration + "\",") // 请求总耗时

            append("\"waitConnectDuration\":\"" + getWaitConnectDurationDuration() + "\",") // 等待连接的耗时：wait+拿到connect连接耗时
            append("\"cronetSessionWaitDuration\":\"" + sessionWaitTimeStamp + "\",")
            append("\"dnsDuration\":\"" + dnsDuration + "\",") // 请求dns解析耗时
            append("\"connectDuration\":\"" + connectHandshakeDuration + "\",") // 连接握手耗时

            append("\"ttfbDuration\":\"" + getTTFBDuration() + "\",") // 收到首字节耗时
            append("\"connectStrategy\":\"" + connectStrategy() + "\",") // 是否是新建连接
            append("\"compositeConnectIpIndex\":\"" + compositeConnectIpIndex() + "\",") // 失败重连

            append("\"sendBytesTotal\":\"" + sendBytesTotal + "\",") // 总发送字节
            append("\"receiveBytesTotal\":\"" + receiveBytesTotal + "\",")// 总接收字节

            append("\"byCellNetworkRoute\":\"" + byCellNetworkRoute + "\",")// Multinet 是否走蜂窝链路
            append("\"httpTrace\": [")
            for ((index, httpTrace) in httpTraces.withIndex()) {
                // The comma goes only before the second and later entries, so two traces give
                // [a,b], one gives [a] and none gives [].
                if (index > 0) append(",")
                append(httpTrace.toString())
            }
            append("]")

            append("}")
            return toString()
        }
    }
}
