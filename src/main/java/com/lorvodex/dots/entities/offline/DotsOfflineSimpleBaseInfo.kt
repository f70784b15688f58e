/*
 * Holds one item's base record as Gson reads it from JSON, with each property bound to a key by
 * @SerializedName and alternate key names accepted for the count and interaction fields.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor Gson can use, leaving
 * absent keys at these values; only interactionInfo defaults to null.
 */
data class DotsOfflineSimpleBaseInfo(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("think")
    val think: String = "",
    @SerializedName("text")
    val text: String = "",
    @SerializedName("text_list")
    val textImages: List<DotsSimpleInfo> = emptyList(),

    @SerializedName("avatar")
    val icon: String = "",
    @SerializedName("dark_avatar")
    val iconDark: String = "",

    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("totalCnt", alternate = ["total_cnt"])
    val sourceTitle: String = "",

    @SerializedName("source_avatars")
    val sourceAvatars: List<String> = emptyList(),
    @SerializedName("interaction_info", alternate = ["interaction", "interact_info"])
    val interactionInfo: DotsOfflineInteractionInfo? = null,
    @SerializedName("associate_base_dp")
    val underlineBaseLink: String = "",
    @SerializedName("table_filter")
    val filter: List<DotsFilterInfo> = emptyList(),
    @SerializedName("long_id")
    val longId: String = "",
    @SerializedName("scene")
    val scene: String = ""
)
