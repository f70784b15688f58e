/*
 * Fans out RN events and container release requests to collectors through two hot shared flows.
 * Callers push values without suspending. Each flow lets a slow collector lag by a bounded buffer
 * before older entries are discarded, and the outcome of each emit is logged.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.util.dotsLogger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * RN 服务：分发 RN 事件和容器释放请求
 */
class DotsRNService : ChatAgentConsumerService {
    companion object {
        private const val TAG = "DotsRNService"
        /**
         * This is the extra buffer per flow. With replay at 0, it is the whole backlog a slow
         * collector can fall behind by before its oldest items are dropped.
         */
        private const val BUFFER_CAPACITY = 16
    }

    /**
     * Replay 0 means an event emitted while nobody is collecting is not kept, so collectors must
     * subscribe before sendEvent is called.
     */
    private val _events = MutableSharedFlow<RnEvent>(
        replay = 0,
        extraBufferCapacity = BUFFER_CAPACITY,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val _containerReleaseRequests = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = BUFFER_CAPACITY,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * These read-only views let outside code collect from the flows while only this service can
     * emit.
     */
    val events: SharedFlow<RnEvent> = _events.asSharedFlow()
    val containerReleaseRequests: SharedFlow<String> = _containerReleaseRequests.asSharedFlow()

    data class RnEvent(
        val eventKey: String,
        val params: Map<String, Any>
    )

    /**
     * 向 RN 容器发送事件
     * 
     * @param eventKey 事件 key
     * @param params 发送给 RN 的参数
     */
    fun sendEvent(eventKey: String, params: Map<String, Any> = emptyMap()) {
        // tryEmit does not suspend, so sendEvent can be called from plain, non-coroutine code.
        val emitted = _events.tryEmit(RnEvent(eventKey, params))
        if (!emitted) {
            dotsLogger.w(TAG, "sendEvent overflow, dropped: eventKey=$eventKey")
        } else {
            dotsLogger.d(TAG, "sendEvent: eventKey=$eventKey, params=$params")
        }
    }

    /**
     * 释放 RN 容器
     * 
     * @param elementId 组件 id，用于标识要释放的 RN 容器
     */
    fun releaseContainer(elementId: String) {
        // An empty id names no container, so no release request is emitted.
        if (elementId.isEmpty()) return
        val emitted = _containerReleaseRequests.tryEmit(elementId)
        if (!emitted) {
            dotsLogger.w(TAG, "releaseContainer overflow, dropped: elementId=$elementId")
        } else {
            dotsLogger.d(TAG, "releaseContainer: elementId=$elementId")
        }
    }

    override fun onAttach(chatAgentContext: ChatAgentContext) {
        super.onAttach(chatAgentContext)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
