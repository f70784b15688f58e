package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * One source of an adaptive thinking step, as the stream sends it; absent keys keep the defaults,
 * and an absent liked_count stays null.
 */
@Keep
data class DotsAdaptiveThinkingSourceData(
    @SerializedName("source_type")
    val sourceType: String = "",
    @SerializedName("source_id")
    val sourceId: String = "",
    @SerializedName("rank")
    val rank: Int = 0,
    @SerializedName("url")
    val url: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("cover_url")
    val coverUrl: String = "",
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("avatar_url")
    val avatarUrl: String = "",
    @SerializedName("liked_count")
    val likedCount: Long? = null,
    @SerializedName("site_name")
    val siteName: String = "",
    @SerializedName("logo_url")
    val logoUrl: String = ""
)
