package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Absent keys leave fields null, so null means unknown. advancedOptions is an array, so the
 * generated equals and hashCode compare it by reference, not by contents.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaExtraAuthority(
    @Json(name = "allow_long_video")
    val allowLongVideo: Boolean? = null,
    @Json(name = "has_advanced")
    val hasAdvanced: Boolean? = null,
    @Json(name = "has_collection")
    val hasCollection: Boolean? = null,
    @Json(name = "has_image_collection")
    val hasImageCollection: Boolean? = null,
    @Json(name = "has_video_advanced")
    val hasVideoAdvanced: Boolean? = null,
    @Json(name = "upload_cover")
    val uploadCover: Boolean? = null,
    @Json(name = "long_video_seconds")
    val longVideoSeconds: BigDecimal? = null,
    @Json(name = "chapter")
    val chapter: Boolean? = null,
    @Json(name = "advanced_options")
    val advancedOptions: Array<String>? = null
)
