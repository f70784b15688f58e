package com.lorvodex.net.gen.model

import java.math.BigDecimal

/**
 * Members of IJarvisTopicInfo that its model classes implement.
 */
interface IJarvisTopicInfo {
    val id: String?
    val name: String?
    val image: String?
    val link: String?
    val discussNum: BigDecimal?
}
