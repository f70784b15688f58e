/*
 * Sends messages to the capture's message manager. emit builds a ZeusMessage from its builder.
 * pushMessage serializes the message to bytes and passes them along with the numeric message type.
 */
package com.lorvodex.capa.camerakit.render

import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.robust.PatchProxy
import com.zeus.zeusengine.ZeusMessage

class MessageEmitter(private val capture: RECapture) {

    fun emit(builder: ZeusMessage.Message.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, MessageEmitter::class.java, 4433)) {
            return
        }
        val message = builder.build()
        pushMessage(message)
    }

    fun pushMessage(message: ZeusMessage.Message) {
        if (PatchProxy.proxyVoid1Para(message, this, MessageEmitter::class.java, 4432)) {
            return
        }
        // With no message manager, the message is dropped silently.
        capture.messageManager?.pushMessage(message.toByteArray(), message.type.number)
    }
}
