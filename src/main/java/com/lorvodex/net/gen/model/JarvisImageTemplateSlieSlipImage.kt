/*
 * Holds one sideslip image of a template: its image URL and attached user, both optional.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisImageTemplateSlieSlipImage(@Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "user") val user: Jarvisuser? = null) : IJarvisImageTemplateSlieSlipImage
