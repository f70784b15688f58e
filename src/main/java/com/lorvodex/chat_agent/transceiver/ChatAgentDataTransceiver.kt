/*
 * Base class for components that accept typed requests through sendRequest and push response PCM
 * data to a producer. performBind stores the producer before calling onBind, and performRelease
 * calls onRelease before clearing it, so produceData reaches the producer only between bind and
 * release and is dropped silently otherwise.
 */
package com.lorvodex.chat_agent.transceiver

import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.ChatAgentRequest
import com.lorvodex.chat_agent.pcm.ChatAgentDataProducer
import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

/**
 * 1.用于数据对象的转换
 * 2.用于数据总线的事件订阅和分发
 * 3.将数据进行转发，供下游进行监听
 */
abstract class ChatAgentDataTransceiver<R : ChatAgentRequest> {

    private var producer: ChatAgentDataProducer? = null

    /**
     * 生命周期绑定
     */
    internal fun performBind(dataContext: ChatAgentDataContext, producer: ChatAgentDataProducer) {
        this.producer = producer
        // The producer is set first, so a subclass may already call produceData inside onBind.
        this.onBind(dataContext)
    }

    internal fun performRelease(dataContext: ChatAgentDataContext) {
        this.onRelease(dataContext)
        // Cleared only after onRelease, so data produced while releasing is still published.
        producer = null
    }

    /**
     * 初始化订阅
     */
    open fun onBind(dataContext: ChatAgentDataContext) {}

    /**
     * 断开订阅
     */
    open fun onRelease(dataContext: ChatAgentDataContext) {}

    /**
     * 发送请求数据
     */
    abstract fun sendRequest(request: R)

    /**
     * 任务响应数据流
     */
    fun produceData(data: ChatAgentPCMData) {
        producer?.publish(data)
    }
}
