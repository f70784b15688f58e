/*
 * A Moshi-mapped data class with three optional media fields, each defaulting to null and read
 * from the snake_case JSON keys shown.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ApiSnsInspirationEffectCvCvOriginMedias
@JvmOverloads
constructor(

    /** 媒体资源ID */
    @Json(name = "file_id")
    val fileId: String? = null,

    /** 媒体资源类型 */
    @Json(name = "media_type")
    val mediaType: BigDecimal? = null,

    @Json(name = "unique_id")
    val uniqueId: String? = null
)
