package com.lorvodex.fortuna.event

import com.lorvodex.fortuna.smart.PayloadContext

/**
 * 流式事件密封类
 *
 * 表示Fortuna运行期间产生的各种流式事件。
 *
 * 设计说明：
 * - 使用sealed class限制子类型
 * - 每个事件都携带sessionId用于会话关联
 */
sealed class StreamEvent {

    // MARK: Properties

    /** 会话标识 */
    abstract val sessionId: String

    /** 请求追踪上下文（可为 null） */
    var payloadContext: PayloadContext? = null

    // MARK: Event Types

    /**
     * 文本增量事件
     *
     * @param sessionId 会话标识
     * @param delta 增量文本
     * @param isFirst 是否为首个delta
     * @param streamId 可选的流标识
     * @param seq 序列号
     * @param done 是否结束
     */
    data class TokenDelta(
        override val sessionId: String,
        val delta: String,
        val isFirst: Boolean,
        val streamId: String? = null,
        val seq: Int = 0,
        val done: Boolean = false
    ) : StreamEvent()

    /**
     * 工具调用开始事件
     *
     * @param sessionId 会话标识
     * @param toolCallId 工具调用标识
     * @param toolName 工具名称
     * @param argsJson 参数JSON
     */
    data class ToolCallStart(
        override val sessionId: String,
        val toolCallId: String,
        val toolName: String,
        val argsJson: String
    ) : StreamEvent()

    /**
     * 工具调用结果事件
     *
     * @param sessionId 会话标识
     * @param toolCallId 工具调用标识
     * @param resultJson 结果JSON
     * @param isError 是否为错误结果
     */
    data class ToolCallResult(
        override val sessionId: String,
        val toolCallId: String,
        val resultJson: String,
        val isError: Boolean
    ) : StreamEvent()

    /**
     * Surface指令事件
     *
     * @param sessionId 会话标识
     * @param commandType 指令类型
     * @param payloadData 载荷数据
     */
    data class SurfaceCommand(
        override val sessionId: String,
        val commandType: String,
        val payloadData: Map<String, Any?>
    ) : StreamEvent()

    /**
     * 完成事件
     *
     * @param sessionId 会话标识
     * @param reason 完成原因
     * @param errorMsg 错误信息
     */
    data class Complete(
        override val sessionId: String,
        val reason: String,
        val errorMsg: String?
    ) : StreamEvent()
}
