package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 实体问题发送事件通道。
 */
class DotsAioEntityQuestionEvent : IEvent {
    /** 携带 [AioQuestionSendPayload] 的实体发送事件 */
    val payloadFlow = MutableSharedFlow<AioQuestionSendPayload>()

    /** 无参数的通知信号 */
    val signalFlow = MutableSharedFlow<Unit>()
}
