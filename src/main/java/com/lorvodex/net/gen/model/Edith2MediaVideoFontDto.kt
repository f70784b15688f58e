/*
 * Carries a video font entry as nullable fields: id, url, icon, md5, a numeric type and a topics
 * array, each null when missing from JSON. As a data class, its equals and hashCode compare topics
 * by array reference, not by content.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2MediaVideoFontDto(
    @Json(name = "id")
    override val id: BigDecimal? = null,
    @Json(name = "url")
    override val url: String? = null,
    @Json(name = "icon")
    override val icon: String? = null,
    @Json(name = "md5")
    override val md5: String? = null,
    @Json(name = "type")
    override val type: BigDecimal? = null,
    @Json(name = "topics")
    override val topics: Array<Edith2ConfiglistTopicDTO>? = null
) : IEdith2MediaVideoFontDto
