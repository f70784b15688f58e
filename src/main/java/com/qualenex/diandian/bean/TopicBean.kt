/*
 * Holds one topic parsed by Gson from JSON; attrs may be absent and then stays null.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class TopicBean(
    @SerializedName("id")
    val id: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("attrs")
    val attrs: List<Int>?
)
