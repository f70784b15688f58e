/*
 * One observation entry as Gson reads it, with each property bound to its JSON key by
 * @SerializedName, so Kotlin names can change without changing the expected JSON.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * likes maps to Int, so Gson rejects a fractional or out-of-range number for it.
 */
data class SearchObservationModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("noteId")
    val noteId: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("iconUrl")
    val iconUrl: String,
    @SerializedName("likes")
    val likes: Int,
    @SerializedName("publishTime")
    val publishTime: String,
    @SerializedName("publishTimeText")
    val publishTimeText: String,
    @SerializedName("publishTimeFormat")
    val publishTimeFormat: String,
    @SerializedName("imageList")
    val imageList: List<ObservationImage>,
)
