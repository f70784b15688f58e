/*
 * Gson model for one deep report image: its url and an is_temp flag.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.annotations.SerializedName

data class DotsDeepReportImageData(
    @SerializedName("url") val url: String = "",
    @SerializedName("is_temp") val isTemp: Boolean = false,
)
