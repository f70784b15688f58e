/*
 * Gson model wrapping the video_list array of video card items.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.annotations.SerializedName

data class DotsVideoCardData(
    @SerializedName("video_list") val videoList: List<DotsVideoCardItemData>? = emptyList(),
)
