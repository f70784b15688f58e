/*
 * Hands each published PCM data item straight to the pool's offerData and adds no behaviour of its
 * own.
 */
package com.lorvodex.chat_agent.pcm

import kotlinx.coroutines.CoroutineScope

class ChatAgentDataProducer(val dataPool: ChatAgentDataPool, val coroutineScope: CoroutineScope) {
    fun publish(data: ChatAgentPCMData) {
        dataPool.offerData(data)
    }
}
