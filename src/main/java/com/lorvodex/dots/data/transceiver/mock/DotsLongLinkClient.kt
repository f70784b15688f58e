/*
 * Declares the long-link client contract used by the dots layer: data-callback registration,
 * starting receive, a connection-state string, and sending upstream messages with a completion
 * callback.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.lorvodex.chat_agent.stream.ChatAgentLongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.UpMessage

interface DotsLongLinkClient {

    fun registerCallback(callback: ChatAgentLongLinkClient.DataCallback)

    fun unregisterCallback(callback: ChatAgentLongLinkClient.DataCallback)

    fun startReceive()

    fun connectionState(): String

    fun sendMessage(message: UpMessage, callback: Callback)
}
