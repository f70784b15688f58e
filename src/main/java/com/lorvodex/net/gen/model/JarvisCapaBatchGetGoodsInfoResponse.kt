package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 批量获取商品信息响应
 *
 * @param goodsList 商品链接列表
 */

@JsonClass(generateAdapter = true)
data class JarvisCapaBatchGetGoodsInfoResponse(
    /* 商品链接列表 */
    @Json(name = "goods_list")
    val goodsList: Array<JarvisGoodsInfoDto>? = null
)
