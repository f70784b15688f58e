/*
 * One typed block of a task reply: an integer type tag and a raw JSON payload.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class DotsTaskReplyContentData(
    @SerializedName("type") val type: Int = 0,
    @SerializedName("data") val data: JsonElement? = null,
)
