package com.qualenex.diandian.model

/**
 * currentTabIndex and isLoading are mutable, and both count in equals and hashCode.
 */
data class ChatTab(
    val tabName: String, // 标签名字
    val msgId: String, // 消息id
    var currentTabIndex: Int, // 当前标签索引
    var isLoading: Boolean = false, // 是否加载中
    )
