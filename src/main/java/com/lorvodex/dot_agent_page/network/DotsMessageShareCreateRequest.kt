package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem

/**
 * Dots 消息分享创建请求体：sessionId / messages / fileId / theme。
 */
data class DotsMessageShareCreateRequest(
    @SerializedName("session_id")
    private val sessionId: String,
    @SerializedName("messages")
    private val messages: List<DotsShareMessageItem>,
    @SerializedName("file_id")
    private val fileId: String,
    @SerializedName("theme")
    private val theme: String,
)
