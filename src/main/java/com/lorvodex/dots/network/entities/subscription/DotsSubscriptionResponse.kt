package com.lorvodex.dots.network.entities.subscription

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.history.DotsHistoryMessage

/**
 * 消息订阅响应
 */
data class DotsSubscriptionResponse(
    @SerializedName("messages")
    val messages: List<DotsHistoryMessage> = emptyList(),

    @SerializedName("has_more")
    val hasMore: Boolean = false,

    /**
     * 拉取历史消息的下一个游标
     */
    @SerializedName("cursor")
    val cursor: String = ""
)
