/*
 * Gson model of one share: its ids, texts, links and image URLs (with a separate dark sub-image),
 * the function entries it offers, a page of messages with a has-more flag and total count, its
 * creation time and whether it is unavailable.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON keep these defaults; functionEntries is mutable while messages is not.
 */
data class DotsShareDetailInfo(
        @SerializedName("share_id")
        val shareId: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("sub_title")
        val subTitle: String = "",
        @SerializedName("link")
        val link: String = "",
        @SerializedName("page_link")
        val pageLink: String = "",
        @SerializedName("file_id")
        val fileId: String = "",
        @SerializedName("icon")
        val icon: String = "",
        @SerializedName("image_url")
        val imageUrl: String = "",
        @SerializedName("sub_image")
        val subImage: String = "",
        @SerializedName("sub_image_dark")
        val subImageDark: String = "",
        @SerializedName("function_entries")
        val functionEntries: MutableList<DotsShareOperate> = mutableListOf(),
        @SerializedName("messages")
        val messages: List<DotsShareMessage> = emptyList(),
        @SerializedName("has_more")
        val hasMore: Boolean = false,
        @SerializedName("total")
        val total: Int = 0,
        @SerializedName("create_time")
        val createTime: String = "",
        @SerializedName("share_unavailable")
        val shareUnavailable: Boolean = false
)
