/*
 * Holds the four optional parts of a card hash parsed from JSON, each null when absent, with the
 * JSON keys mapped to Kotlin property names.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaCardHashDTO(
    @Json(name = "duration") val duration: kotlin.Int? = null,
    @Json(name = "file_info") val fileInfo: JarvisCapaOneKeyFileDTO? = null,
    @Json(name = "transitions_info") val transitionsInfo: JarvisCapaTransitionsDTO? = null,
    @Json(name = "resource") val resource: JarvisCapaOneKeyStyleResourceDto? = null,
)
