/*
 * Holds one page of the collected-items list read from JSON.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * hasMore defaults to false, so a page without that flag counts as the last one.
 */
@Keep
data class CollectListResponse (
    @SerializedName("collects")
    val collects: List<CollectBean>,
    // 分页数据，可作为下次查询的cursor
    @SerializedName("next_cursor")
    val cursor: String,
    // 是否有下一页
    @SerializedName("has_more")
    val hasMore: Boolean = false,
)
