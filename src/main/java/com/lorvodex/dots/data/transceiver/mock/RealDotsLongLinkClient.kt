/*
 * Forwards each DotsLongLinkClient call unchanged to the wrapped ChatAgentLongLinkClient, logging
 * its connection and login status before sends and receive starts. Callbacks are registered
 * directly on the wrapped client, so incoming data reaches them without passing through this
 * class.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.lorvodex.chat_agent.stream.ChatAgentLongLinkClient
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.UpMessage

/**
 * 真实模式：透传给 [ChatAgentLongLinkClient]。
 */
class RealDotsLongLinkClient(
    private val client: ChatAgentLongLinkClient
) : DotsLongLinkClient {

    override fun sendMessage(message: UpMessage, callback: Callback) {
        dotsLogger.d(
            TAG,
            "sendMessage: mid=${message.messageId} bizId=${message.bizId} serviceId=${message.serviceId} " +
                "conn=${client.connectionStatus} login=${client.loginStatus}"
        )
        // The callback is handed over as is, so any send result is reported by the wrapped client.
        client.sendMessage(message, callback)
    }

    override fun startReceive() {
        dotsLogger.d(TAG, "startReceive: conn=${client.connectionStatus} login=${client.loginStatus}")
        client.startReceive()
    }

    override fun registerCallback(callback: ChatAgentLongLinkClient.DataCallback) {
        client.registerCallback(callback)
    }

    override fun unregisterCallback(callback: ChatAgentLongLinkClient.DataCallback) {
        client.unregisterCallback(callback)
    }

    /**
     * Connection status comes first, then login status, joined by a slash.
     */
    override fun connectionState(): String =
        "${client.connectionStatus}/${client.loginStatus}"

    private companion object {
        private const val TAG = "RealDotsLongLinkClient"
    }
}
