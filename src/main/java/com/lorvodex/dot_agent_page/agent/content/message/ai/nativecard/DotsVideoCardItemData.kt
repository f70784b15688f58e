/*
 * Gson model for one video card item, which can be turned into a VideoContent.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.VideoContent

data class DotsVideoCardItemData(
    @SerializedName("cover") val cover: String? = "",
    @SerializedName("id") val id: String? = null,
    @SerializedName("url") val url: String? = "",
    @SerializedName("source") val source: MessageSource? = null,
) {
    /**
     * Returns null unless cover and url are both non-blank once null becomes empty; for example,
     * cover "a.jpg" with url " " gives null.
     */
    fun toVideoContent(): VideoContent? {
        val resolvedCover = cover.orEmpty()
        val resolvedUrl = url.orEmpty()
        if (resolvedCover.isBlank() || resolvedUrl.isBlank()) {
            return null
        }
        // A blank id is passed on as null, not kept.
        return VideoContent(
            cover = resolvedCover,
            id = id?.takeIf { it.isNotBlank() },
            url = resolvedUrl,
            source = source,
        )
    }
}
