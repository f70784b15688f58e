/*
 * Holds one observation entry parsed by Gson, keeping raw values beside their display forms
 * (publishTime with publishTimeFormat, title with titleFormat), plus the source with its icon and
 * the target URL.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class ObservationItemModel(
    @SerializedName("publishTimeFormat")
    val publishTimeFormat: String,   // 时间文案

    @SerializedName("publishTime")
    val publishTime: String,         // 原始发布时间

    @SerializedName("titleFormat")
    val titleFormat: String,         // 格式化后的标题

    @SerializedName("source")
    val source: String,              // 来源

    @SerializedName("iconUrl")
    val iconUrl: String,             // 来源图标

    @SerializedName("title")
    val title: String,               // 原始标题

    @SerializedName("url")
    val url: String                  // 跳转链接
)
