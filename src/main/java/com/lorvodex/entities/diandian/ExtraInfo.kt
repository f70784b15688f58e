/*
 * Parcelable payload read from the JSON keys id, title, content and cover_info; it keeps
 * IDianDianCheck's default check and content info.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtraInfo(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("cover_info")
    var coverInfo: CoverInfo? = null
) : IDianDianCheck
