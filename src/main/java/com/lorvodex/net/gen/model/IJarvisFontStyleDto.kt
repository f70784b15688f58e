package com.lorvodex.net.gen.model

/**
 * Members of IJarvisFontStyleDto that its model classes implement.
 */
interface IJarvisFontStyleDto {
    val textPackage: kotlin.String?
    val md5: kotlin.String?
}
