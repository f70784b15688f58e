package com.qualenex.diandian.nordador.entry

/**
 * 埋点字段
 */
class SearchImageTrackParams(
    val searchId: String,// 代表一次search的ID
    val searchKeyword: String,
    val searchAiChatId: String,
    val answerId: String,
    val actionSource: String,// 入口
    val pageSource: String// 页面来源
)
