package com.lorvodex.batman.bean

/**
Push 数据的携带的跳转信息
 */
data class BatmanJumpData(
    val label: String?,
    val jumplink: String?,//跳转链接
    val track: String?,//trackId
    val categoryId: String?,//类别Id
    val prop: String?,
    val pushType: PushType
)
