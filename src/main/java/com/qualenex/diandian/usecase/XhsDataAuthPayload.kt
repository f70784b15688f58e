package com.qualenex.diandian.usecase

/**
 * 小红书数据授权弹窗下发给 RN 侧的 payload。
 *
 * @property dataJson 序列化的 UserConfigBean（should_show + auth_items）
 * @property authStyle AB 字段：在 [XhsDataAuthDispatcher.schedule] 调用时取得
 */
data class XhsDataAuthPayload(
    val dataJson: String,
    val authStyle: Long,
)
