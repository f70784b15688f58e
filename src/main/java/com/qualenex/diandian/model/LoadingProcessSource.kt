/*
 * Describes one source entry cited in a loading-process message, filled from JSON by Gson. The
 * serialized names map the snake_case keys. Defaults are empty strings, zero likes and null for
 * the nested cover info and author. The publish timestamp is kept as text.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoadingProcessSource(
    @SerializedName(value = "from")
    val from: String = "",
    @SerializedName(value = "type")
    val type: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("deeplink")
    val deeplink: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("cover")
    val cover: String = "",
    @SerializedName("cover_info")
    val coverInfo: LoadingProcessCoverInfo? = null,
    @SerializedName("likes")
    val likes: Int = 0,
    @SerializedName(value = "publish_timestamp")
    val publishTimestamp: String = "",
    @SerializedName(value = "author")
    val author: Author? = null
)
