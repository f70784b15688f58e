package com.qualenex.diandian.model

import java.util.UUID

/**
 * 消息占位实体
 */
data class ChatPlaceholder(
    val uuid: String = UUID.randomUUID().toString()
)
