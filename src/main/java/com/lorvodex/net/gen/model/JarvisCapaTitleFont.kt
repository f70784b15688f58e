/*
 * Describes a title font as received in JSON, with @Json names mapping snake_case keys to
 * properties. JarvisCapaTexts uses it for both title_font and color_style_font.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * No property is nullable or has a default, so every key must be present and non-null when parsed.
 * The data-class equals compares fontStyles by array reference.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaTitleFont(
    @Json(name = "id") val id: BigDecimal,
    @Json(name = "icon") val icon: String,
    @Json(name = "name") val name: String,
    @Json(name = "font_styles") val fontStyles: Array<JarvisFontStyleDto>,
    @Json(name = "source_package_url") val sourcePackageUrl: String,
    @Json(name = "source_package_md5") val sourcePackageMd5: String,
    @Json(name = "processor_type") val processorType: BigDecimal,
    @Json(name = "dynamic_source_package_url") val dynamicSourcePackageUrl: String,
    @Json(name = "dynamic_source_package_md5") val dynamicSourcePackageMd5: String,
    @Json(name = "text") val text: String,
    @Json(name = "type") val type: BigDecimal
)
