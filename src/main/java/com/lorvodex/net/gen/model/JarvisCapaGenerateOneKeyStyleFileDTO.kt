/*
 * Moshi-mapped JSON model for one file entry; all four fields are optional and default to null
 * when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaGenerateOneKeyStyleFileDTO(
    @Json(name="file_id")
    val fileId: String? = null,
    @Json(name="index")
    val index: Int? = null,
    @Json(name="type")
    val type: Int? = null,
    @Json(name="duration")
    val duration: Int ? = null,
)
