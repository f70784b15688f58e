package com.qualenex.diandian.model

/**
 * DR Retry 提示数据
 *
 * @param traceId 消息 traceId
 * @param drTaskType 失败时的任务类型
 * @param textTips 文本说明
 * @param actionTips 操作提示
 * @param expireAt 过期时间
 * @param researchId 关联的探索标识
 * @param isButtonHidden 按钮是否隐藏
 */
data class ChatDRRetryHint(
    val traceId: String,
    val drTaskType: DRTaskType = DRTaskType.UNKNOWN,
    val textTips: String = "",
    val actionTips: String = "",
    val expireAt: Long = 0L,
    val researchId: String = "",
    val isButtonHidden: Boolean = false
)
