package com.lorvodex.dot_agent_page.manager

/** @brief 用户提交定位插件返回内容时使用的对外模型。 */
data class DotsLocationAuthorizationData(
    val userLocation: String?,
    val userCoordinate: DotsLocationAuthorizationCoordinate
)
