package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 智能搜索响应数据
 */
@Keep
data class DotsSearchResponse(
    @SerializedName("items")
    val items: List<DotsSearchItem>? = null,
    @SerializedName("page_no")
    val pageNo: Int = 1,
    @SerializedName("page_size")
    val pageSize: Int = 20,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("has_more")
    val hasMore: Boolean = false
)
