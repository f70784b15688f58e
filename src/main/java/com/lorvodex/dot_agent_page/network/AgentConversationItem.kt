/*
 * One conversation entry mapped by Gson, with defaults used for any missing key.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * sessionId and update_time accept both snake_case and camelCase keys; otherwise missing values
 * become empty strings, 0L or false.
 */
@Keep
data class AgentConversationItem(
    @SerializedName(value = "sessionId", alternate = ["session_id"])
    val sessionId: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("biz")
    val biz: String = "",
    @SerializedName(value = "update_time", alternate = ["updateTime"])
    val updateTime: Long = 0L,
    @SerializedName("red_point")
    val hasRedPoint: Boolean = false
)
