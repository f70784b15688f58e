package com.lorvodex.dot_agent_page.network.entities

import com.google.gson.annotations.SerializedName

/**
 * 推荐词请求实体
 */
data class SuggestWordRequestEntity(

    @SerializedName("type")
    val type: String,

    @SerializedName("file_id")
    val fileId: String,

    @SerializedName("image_source")
    val imageSource: String
)
