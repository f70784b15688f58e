package com.lorvodex.dots.data.transceiver.mock

/**
 * Mock 下行帧构造产物
 *
 * - [json]：完整下行帧 JSON（顶层 request_id/type/biz/reply_to/seq/data）
 * - [agentMsgId]：注入成功后的 agentMsgId（= replyTo_原始 data.msg_id）；原始 msg_id 为空
 *   时为空串
 * - [versionTagInjected]：本次下行是否在某条 markdown 元素 text 前加了版本标记
 */
internal data class BuiltDownFrame(
    val json: String,
    val agentMsgId: String,
    val versionTagInjected: Boolean = false
)
