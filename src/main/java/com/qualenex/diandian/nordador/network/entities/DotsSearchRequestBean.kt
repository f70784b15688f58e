package com.qualenex.diandian.nordador.network.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 搜索请求参数
 * @param query 查询文字
 * @param pageNo 不需要填写
 * @param pageSize 每一页的搜索结果数量
 */
@Keep
data class DotsSearchRequestBean(
    @SerializedName("query")
    val query: String,
    @SerializedName("page_no")
    val pageNo: Int = 1,
    @SerializedName("page_size")
    val pageSize: Int = 20
)
