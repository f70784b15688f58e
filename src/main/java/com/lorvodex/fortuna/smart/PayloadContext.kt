package com.lorvodex.fortuna.smart

/**
 * payload 处理上下文。
 *
 * 各阶段可读写状态位（如 [deferred]），最终由发射函数消费。
 */
data class PayloadContext(
    /** 消息 ID */
    val msgId: String,
    val callId: String,
    /** 创建时间（nanoTime） */
    val startNanos: Long,
    /** 延迟渲染标记。 */
    var deferred: Boolean = false,
    /**
     * 结果阶段。
     * 未设置表示本轮未产出渲染结果。
     */
    var resultStage: Int? = null,
    /** 任何阶段抛错时被填。 */
    var error: Throwable? = null
)
