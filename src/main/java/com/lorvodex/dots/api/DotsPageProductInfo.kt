package com.lorvodex.dots.api

import java.io.Serializable

/**
 * 页面传递的商品信息
 */
data class DotsPageProductInfo(
    val goodsId: String = "",
    val goodsTitle: String = "",
    val price: String = "",
    val salesNum: String = "",
    val goodsImageUrl: String = "",
    val goodsJumpUrl: String = ""
) : Serializable
