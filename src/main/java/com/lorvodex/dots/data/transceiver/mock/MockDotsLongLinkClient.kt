/*
 * In-process replacement for the long-link client. Upstream messages go straight to the bound
 * server's handleUpMessage, and downstream frames come back through deliverDownMessage, which fans
 * them out to every registered callback. Constructing a client attaches it to the server, so
 * creating one is enough to bind it.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.lorvodex.chat_agent.stream.ChatAgentLongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * in-process 长链接客户端，绑定到传入的 [MockDotsLongLinkServer]。
 */
internal class MockDotsLongLinkClient(
    private val server: MockDotsLongLinkServer
) : DotsLongLinkClient {

    companion object {
        private const val TAG = "MockDotsLongLinkClient"
    }

    /**
     * Copy-on-write lets delivery iterate while callbacks are added or removed from other threads
     * or from inside a callback. addIfAbsent keeps duplicates out, so each callback gets one call
     * per message.
     */
    private val callbacks = CopyOnWriteArrayList<ChatAgentLongLinkClient.DataCallback>()

    init {
        server.attach(this)
    }

    override fun registerCallback(callback: ChatAgentLongLinkClient.DataCallback) {
        callbacks.addIfAbsent(callback)
    }

    override fun unregisterCallback(callback: ChatAgentLongLinkClient.DataCallback) {
        callbacks.remove(callback)
    }

    /**
     * Nothing to start: messages arrive only when deliverDownMessage is called.
     */
    override fun startReceive() {  }

    override fun connectionState(): String = "mock/mock"

    fun deliverDownMessage(downMessage: DownMessage) {
        for (cb in callbacks) {
            try {
                cb.onDataReceived(downMessage)
            } catch (t: Throwable) {
                XHSLog.warnAppLog(TAG, "deliverDownMessage: callback.onDataReceived failed, err=${t.message}")
            }
        }
    }

    override fun sendMessage(message: UpMessage, callback: Callback) {
        server.handleUpMessage(message, callback)
    }
}
