/*
 * Holds one source entry read from JSON by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so JSON without a key leaves that field null; publish_timestamp
 * stays a string and is never parsed.
 */
@Keep
@Parcelize
data class RichSource(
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
    @SerializedName("publish_timestamp")
    val publishTimestamp: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null
) : Parcelable
