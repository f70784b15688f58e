package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 类别、转场集合的response
 */
@JsonClass(generateAdapter = true)
data class Edith2TransitionCategoryInfoRes(
    /**
     * 分类列表
     */
    @Json(name = "transition_category_info_list")
    val transitionCategoryInfoList: kotlin.Array<com.lorvodex.net.gen.model.Edith2TransitionCategoryInfo>? =
        null
) : IEdith2TransitionCategoryInfoRes
