/*
 * Describes one source attached to a round, with links, display text, a cover and author, all
 * filled by Gson through the serialized key names.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Here the publish time is kept as a nullable String, not a Long like the round timestamp, so it
 * needs parsing before comparison; likes is the only non-null field and defaults to 0.
 */
@Keep
data class LoadingDetailSource(
    @SerializedName("from")
    val from: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("deeplink")
    val deeplink: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("publish_timestamp")
    val publishTimestamp: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("cover_info")
    val coverInfo: LoadingDetailCoverInfo?,
    @SerializedName("author")
    val author: LoadingDetailAuthor?,
    @SerializedName("likes")
    val likes: Int = 0
)
