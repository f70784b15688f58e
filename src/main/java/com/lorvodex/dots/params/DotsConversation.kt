package com.lorvodex.dots.params

/**
 * 会话
 */
class DotsConversation(val id: String, val source: DotsConversationSource)
