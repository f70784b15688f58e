/*
 * Describes the content a message points to, such as a note or post with its author, cover,
 * comments and place, as a Gson-mapped model. It is Parcelable, so a parsed instance can be passed
 * between Android components in a Bundle or Intent.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MessageSource
(
    @SerializedName("author")
    val author: Author? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("from")
    val from: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("publish_timestamp", alternate = ["publishTimestamp"])
    val publishTimestamp: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("likes")
    val likes: Int = 0,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("deeplink")
    val deeplink: String? = null,
    @SerializedName("cover_info", alternate = ["coverInfo"])
    val coverInfo: CoverInfo? = null,
    @SerializedName("comment_info", alternate = ["commentInfo"])
    val commentInfo: CommentInfo? = null,
    @SerializedName("poi_info", alternate = ["poiInfo"])
    val poiInfo: PoiInfo? = null,
    @SerializedName("noteId")
    val noteId: String? = null,
    @SerializedName("rnDeepLink")
    val rnDeepLink: String? = null,
) : Parcelable
