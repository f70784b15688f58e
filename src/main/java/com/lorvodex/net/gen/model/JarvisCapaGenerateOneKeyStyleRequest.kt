/*
 * Moshi-mapped request body holding an optional highlight strategy code and an optional array of
 * file entries, each defaulting to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaGenerateOneKeyStyleRequest(
    @Json(name="highlight_strategy")
    val highlightStrategy: Int? = null,
    @Json(name="file_infos")
    val fileInfos: Array<JarvisCapaGenerateOneKeyStyleFileDTO>? = null,
)
