package com.lorvodex.skynet.interceptors

/**
 * Description 用于记录接收588的path和时间的bean类
 */
data class ServerLimitBean(
    val path: String = "",
    val limitStartTime: Long = Long.MAX_VALUE
)
