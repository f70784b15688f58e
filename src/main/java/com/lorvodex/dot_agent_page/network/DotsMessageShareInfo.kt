/*
 * Describes a created share as Gson reads it from the server: a link, title, nickname,
 * description, summary text and image, and the share id. Each absent key leaves an empty string.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsMessageShareInfo(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("summary_title")
    val summaryTitle: String = "",
    @SerializedName("summary_content")
    val summaryContent: String = "",
    @SerializedName("summary_img_url")
    val summaryImageUrl: String = "",
    @SerializedName("share_id")
    val shareId: String = "",
)
