package com.lorvodex.dot_agent_page.manager

/**
 * Dots base 下行转发结果。
 * shouldForwardToDotsBase 默认为 true。
 */
data class DotsLocationDownlinkAdaptation(
    val json: String,
    val event: DotsLocationAuthorizationEvent? = null,
    val shouldForwardToDotsBase: Boolean = true
)
