/*
 * Moshi model holding three optional string fields, zip_url, zip_md5 and output_extra_args, each
 * null when its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistEffectCvRes(
    @Json(name = "zip_url")
    val zipUrl: String? = null,
    @Json(name = "zip_md5")
    val zipMd5: String? = null,
    @Json(name = "output_extra_args")
    val outputExtraArgs: String? = null
)
