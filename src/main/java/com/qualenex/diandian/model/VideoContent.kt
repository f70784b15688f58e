/*
 * Describes a video payload mapped from JSON by Gson, where url is required and cover, id and
 * source may be absent; it can be passed as a Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class VideoContent(
    @SerializedName(value = "cover")
    val cover: String? = null,
    @SerializedName(value = "id")
    val id: String? = null,
    @SerializedName(value = "url")
    val url: String,
    @SerializedName(value = "source")
    val source: MessageSource? = null
): Parcelable
