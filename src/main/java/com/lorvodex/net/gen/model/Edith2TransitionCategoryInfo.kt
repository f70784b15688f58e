package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 转场的类别信息
 */
@JsonClass(generateAdapter = true)
data class Edith2TransitionCategoryInfo(
    /**
     * 类别名称
     */
    @Json(name = "name")
    val name: kotlin.String? = null,
    /**
     * 类别id
     */
    @Json(name = "category_id")
    val categoryId: kotlin.Int? = null,
    /**
     * 转场信息列表
     */
    @Json(name = "transition_info_list")
    val transitionInfoList: kotlin.Array<com.lorvodex.net.gen.model.Edith2ConfiglistTransition>? =
        null
) : IEdith2TransitionCategoryInfo
