package com.lorvodex.entities.chat

/**
 * 横屏场景：平台成功事件。
 */
data class LandscapePlatformSuccessEvent(
    val noteId: String
)
