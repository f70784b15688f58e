/*
 * Holds six optional settings read from JSON: three strings, a Boolean, a nested
 * JarvisCapaExtraAuthority object and an Int, each null when its key is missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaCapaCommonConfig (

    @Json(name = "title_tips")
    val titleTips: kotlin.String? = null,

    @Json(name = "desc_tips")
    val descTips: kotlin.String? = null,

    @Json(name = "is_reocord_tag")
    val isReocordTag: kotlin.Boolean? = null,

    @Json(name = "default_filter")
    val defaultFilter: kotlin.String? = null,

    @Json(name = "extra_authority")
    val extraAuthority: JarvisCapaExtraAuthority? = null,

    @Json(name = "title_type")
    val titleType: kotlin.Int? = null

)
