package com.lorvodex.fortuna.engine

import com.lorvodex.fortuna.FortunaToolCallExecutionMode
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.tool.ToolExecResult

/**
 * 引擎内部能力接口。
 * 普通集成方应使用 [IFortunaRuntimeEngine]。
 */
interface IFortunaEngineInternal {

    /** 当前会话 ID */
    val sessionId: String

    /**
     * 在引擎侧执行挂起的 [block]。
     *
     * @param block 要执行的挂起 lambda
     */
    suspend fun runSuspending(block: suspend () -> Unit)

    /**
     * 发射运行时事件。
     */
    fun emitEvent(event: FortunaRuntimeEvent)

    /**
     * 等待异步工具结果的超时时间（ms）；null 表示不等待。
     */
    fun waitForResult(timeoutMs: Long): Long?

    /**
     * 记录自定义事件到诊断链路。
     * @param eventName 事件名
     * @param properties 键值对 payload
     * @param sessionId 会话 ID
     */
    fun trackEvent(
        eventName: String,
        properties: Map<String, Any?>,
        sessionId: String,
    )

    /** 当前工具调用执行策略 */
    val toolCallExecutionMode: FortunaToolCallExecutionMode

    /** 当前会话 */
    val session: FortunaSession?

    /** 重置内部状态 */
    fun resetState()

    /** 回传工具调用结果 */
    suspend fun completeToolCall(toolCallId: String, toolName: String, result: ToolExecResult, sessionId: String?)

    /** 设置工具交互最大循环次数预算 */
    fun setRoundLimit(limit: Int)
}
