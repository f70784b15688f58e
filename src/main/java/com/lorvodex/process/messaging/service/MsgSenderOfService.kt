/*
 * AppMessenger.Sender for the service side that hands each outgoing message to ClientPuppet's
 * shared queue, so sending and flushing follow that queue's order and connection state.
 */
package com.lorvodex.process.messaging.service

import android.os.Message
import com.lorvodex.process.messaging.AppMessenger
import com.lorvodex.process.messaging.MsgCooker
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.util.ArrayDeque

class MsgSenderOfService : AppMessenger.Sender {

    companion object{

    }

    private val pendingMessages = ArrayDeque<Message>()

    override fun flush() {
        if (PatchProxy.proxyVoid0Para(this, MsgSenderOfService::class.java, 30203)) {
            return
        }
        try {
            ClientPuppet.flushPending()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("MsgSenderOfService", "flushAll", e)
        }
    }

    override fun deliver(msgCooker: MsgCooker) {
        if (PatchProxy.proxyVoid1Para(msgCooker, this, MsgSenderOfService::class.java, 30202)) {
            return
        }
        val msg = msgCooker.getMessage()
        try {
            // Errors are logged and swallowed, so the caller gets no sign of whether the message
            // was queued or sent.
            ClientPuppet.queueMessage(msg)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("MsgSenderOfService", "send", e)
        }
    }
}
