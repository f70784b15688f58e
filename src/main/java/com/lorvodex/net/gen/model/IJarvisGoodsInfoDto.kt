package com.lorvodex.net.gen.model

import java.math.BigDecimal

/**
 * Members of IJarvisGoodsInfoDto that its model classes implement.
 */
interface IJarvisGoodsInfoDto {
    val id: String?
    val image: String?
    val price: BigDecimal?
    val subtitle: String?
    val priceDesc: String?
}
