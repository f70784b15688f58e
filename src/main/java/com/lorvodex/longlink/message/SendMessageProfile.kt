/*
 * Plain holder of send-side details for one message: ids, ack mode, start and end times, size and
 * a sub-process flag. It is not Parcelable. Only isSubProcess routes its getter and setter through
 * PatchProxy; the other fields are plain properties.
 */
package com.lorvodex.longlink.message

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 消息Profile信息
 */
class SendMessageProfile {
    var mid: String = ""
    var biz: String = ""
    var ackMode: BaseSendMessage.AckMode = BaseSendMessage.AckMode.ACK_AFTER_RESPONSE

    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * If the proxy handles the setter, the backing field stays unchanged.
     */
    var isSubProcess: Boolean = false
        get() {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy0Para(
                    this,
                    SendMessageProfile::class.java,
                    43570
                )
            return if (patchEvent.isSupported) {
                patchEvent.result as Boolean
            } else field
        }
        set(value) {
            val patchEvent =
                PatchProxy.proxyVoid1Para(
                    value,
                    this,
                    SendMessageProfile::class.java,
                    43571
                )
            if (patchEvent) {
                return
            }
            field = value
        }

    var size: Long = 0
    var aidlServerRecvTime: Long = 0
}
