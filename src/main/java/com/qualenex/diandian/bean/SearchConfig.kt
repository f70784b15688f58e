package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * 搜索配置
 *
 */
data class SearchConfig(
    /**
     * 推荐query 生成间隔
     */
    @SerializedName("suggestion_interval")
    val suggestionInterval: Long,
)
