/*
 * Describes one cited source in a deep research payload. Only from and url are declared non-null,
 * while link, display, cover, author and engagement details are optional.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * publish_timestamp is typed as a String rather than a number, and likes as a nullable Int, so the
 * JSON values must match those types for Gson to parse them.
 */
@Keep
data class DeepResearchSource(
    @SerializedName("from")
    val from: String,
    @SerializedName("url")
    val url: String,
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
    val coverInfo: DeepResearchCoverInfo?,
    @SerializedName("author")
    val author: DeepResearchAuthor?,
    @SerializedName("likes")
    val likes: Int?
)
