/*
 * Gson model of a page's share data: text, images, links, topics and a list of DotsShareOperate
 * entries.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, letting
 * fields missing from the JSON keep these defaults; the var fields can be reassigned after
 * parsing.
 */
data class DotsPageShareInfo(
    @SerializedName("share_id") var shareId: String = "",
    @SerializedName("title") var title: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("image") var image: String = "",
    @SerializedName("link") var link: String = "",
    @SerializedName("page_link") var pageLink: String = "",
    @SerializedName("content") var content: String = "",
    @SerializedName("sub_title") val subTitle: String = "",
    @SerializedName("function_entries") var functionEntries: List<DotsShareOperate> = ArrayList(),
    @SerializedName("sub_image") val subImage: String = "",
    @SerializedName("sub_image_dark") val subImageDark: String = "",
    @SerializedName("topic_id") val topicId: String = "",
    @SerializedName("topic_ids") val topicIds: List<String> = emptyList()
)
