/*
 * Holds one video entry whose fields Gson fills from the JSON keys named in the annotations, and
 * which Android can pass between components as a Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * publishTime is the only field with a default, so building one in code needs every other value.
 */
@Parcelize
data class Video(
    @SerializedName(value = "content")
    val content: String,
    @SerializedName(value = "cover")
    val cover: String,
    @SerializedName(value = "id")
    val id: Int,
    @SerializedName(value = "publishTime")
    val publishTime: String? = null,
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "url")
    val url: String,
    @SerializedName(value = "videoUrl")
    val videoUrl: String,
) : Parcelable
