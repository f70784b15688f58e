/*
 * Fans out ZeusMessage notifications to registered MessageConsume instances on the main thread.
 * deliver may be called from any thread: it posts to a main-looper Handler, and when the post
 * runs, each consumer whose getMessageTypes contains the type receives the message in registration
 * order. clear drops pending posts and all consumers.
 */
package com.lorvodex.capa.camerakit.render

import android.os.Handler
import android.os.Looper
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.robust.PatchProxy
import com.zeus.zeusengine.ZeusMessage

/**
 * 消息投递器，在主线程将转出来的消息通知给关注该消息类型的MessageConsume
 */
class MessageDeliver {

    private val consumers: MutableList<MessageConsume> = mutableListOf()

    private val handler = Handler(Looper.getMainLooper())

    fun addConsumer(consume: MessageConsume) {
        if (PatchProxy.proxyVoid1Para(consume, this, MessageDeliver::class.java, 4399)) {
            return
        }
        // Registering the same instance twice throws, so no consumer can receive one message
        // twice.
        if (consumers.contains(consume)) throw IllegalStateException("Repeated call, please check if the logic is normal")
        consumers.add(consume)
    }

    fun clear() {
        if (PatchProxy.proxyVoid0Para(this, MessageDeliver::class.java, 4404)) {
            return
        }
        // Posts that have not yet run are dropped, so nothing queued before clear reaches a
        // consumer.
        handler.removeCallbacksAndMessages(null)
        consumers.clear()
    }

    fun deliver(type: Int, msg: ZeusMessage.NotifyMsg) {
        if (PatchProxy.proxyVoid2Para(type, msg, this, MessageDeliver::class.java, 4402)) {
            return
        }
        // The consumer list and each consumer's types are read when the post runs, not when
        // deliver is called.
        handler.post {
            if (PatchProxy.proxyVoid3Para(msg, this, type, null, MessageDeliver::class.java, 4405)) {
                return@post
            }
            Logger.logDebug(TAG, "pipeline to client message : $msg")
            consumers
                .filter { it.getMessageTypes().contains(type) }
                .forEach { it.onMessage(msg) }
        }
    }

    companion object {
        private const val TAG = "MessageDeliver"
    }

}
