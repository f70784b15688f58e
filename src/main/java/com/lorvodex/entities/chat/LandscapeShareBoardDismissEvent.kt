package com.lorvodex.entities.chat

/**
 * 横屏聊天分享：分享面板消失事件。
 */
object LandscapeShareBoardDismissEvent
