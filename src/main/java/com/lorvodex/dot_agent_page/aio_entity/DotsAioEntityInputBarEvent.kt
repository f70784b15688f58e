/*
 * Input-bar events travel on two replay-free shared flows, so anything emitted while nothing
 * collects is lost.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 输入栏的一次性事件流：[payloads] 为已提交的输入，[dismissals] 为收起信号。
 */
class DotsAioEntityInputBarEvent : IEvent {

    val payloads = MutableSharedFlow<AioQuestionSendPayload>()
    val dismissals = MutableSharedFlow<Unit>()
}
