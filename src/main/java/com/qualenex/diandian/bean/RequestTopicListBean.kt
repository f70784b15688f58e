/*
 * Cursor-based topic-list request, where size defaults to 40 when the caller omits it.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestTopicListBean(
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("size")
    val size: Int = 40
)
