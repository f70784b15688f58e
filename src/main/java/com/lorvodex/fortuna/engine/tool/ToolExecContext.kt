package com.lorvodex.fortuna.engine.tool

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.FortunaTraceContext

/** 工具执行时的上下文信息。 */
data class ToolExecContext(
    /** 工具调用唯一 ID */
    val callId: String,
    /** 工具参数 */
    val args: Map<String, Any?>,
    /** 当前会话标识 */
    val sessionId: String,
    /** 扩展元数据 */
    val metadata: Map<String, Any> = emptyMap(),
    /** 追踪上下文 */
    val traceContext: FortunaTraceContext? = null,
    /** 完整会话对象 */
    val session: FortunaSession? = null,
    /** 是否在认证重试模式下执行 */
    val isAuthRetry: Boolean = false,
)
