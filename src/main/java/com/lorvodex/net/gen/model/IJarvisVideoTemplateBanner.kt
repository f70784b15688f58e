package com.lorvodex.net.gen.model

import java.math.BigDecimal

/**
 * Members of IJarvisVideoTemplateBanner that its model classes implement.
 */
interface IJarvisVideoTemplateBanner {
    val name: String?
    val picUrl: String?
    val jumpUrl: String?
    val desc: String?
    val weight: BigDecimal?
}
