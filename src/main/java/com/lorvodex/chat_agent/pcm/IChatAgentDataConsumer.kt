/*
 * Contract for a consumer that starts and stops draining data and routes each item to a handler
 * registered for its concrete data class.
 */
package com.lorvodex.chat_agent.pcm

import com.lorvodex.chat_agent.handler.ChatAgentDataHandler

interface IChatAgentDataConsumer {
    fun startConsumeTask(skipSnapshot: Boolean)

    fun stopConsumeTask(onStop: (() -> Unit)? = null)

    fun <T : ChatAgentPCMData> registerHandler(type: Class<T>, handler: ChatAgentDataHandler<T>)
}
