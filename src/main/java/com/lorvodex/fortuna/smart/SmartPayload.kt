package com.lorvodex.fortuna.smart

/**
 * SMART 协议 payload 的实际内容结构。
 *
 * 依 kind 不同携带不同数据：
 * - TOOL_CALL: data 包含 name/args/tool_call_id
 * - APPEND_TEXT: data 包含 text/seq/stream_id/done
 * - INTENT_FINISH: status 有值, error 可选
 */
data class SmartPayload(
    val kind: String,
    val data: Map<String, Any?>? = null,
    val status: String? = null,
    val error: SmartError? = null,
) {
    /**
     * payload 的上下文。
     * 不参与 JSON 序列化（Gson 对 transient 字段跳过）。
     */
    @Transient
    var payloadContext: PayloadContext? = null
}
