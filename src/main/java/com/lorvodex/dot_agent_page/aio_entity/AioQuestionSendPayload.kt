package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.dots.message.DotsMessageInputType

/**
 * 实体页 AIO 输入框（文本/语音）提交的结构化载荷。
 */
data class AioQuestionSendPayload(
    val text: String,
    val inputType: DotsMessageInputType,
    val asrSessionId: String?,
)
