package com.lorvodex.net.gen.model

import java.math.BigDecimal

/**
 * Members of IEdith2MediaVideoFontDto that its model classes implement.
 */
interface IEdith2MediaVideoFontDto {
    val id: BigDecimal?
    val url: String?
    val icon: String?
    val md5: String?
    val type: BigDecimal?
    val topics: Array<Edith2ConfiglistTopicDTO>?
}
