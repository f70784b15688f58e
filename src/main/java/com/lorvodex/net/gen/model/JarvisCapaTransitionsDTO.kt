/*
 * Holds one transition entry read from JSON, mapping snake_case keys like icon_url onto
 * properties; every property is nullable and defaults to null, so any key may be absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi use JarvisCapaTransitionsDTOJsonAdapter below rather than
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaTransitionsDTO (

    @Json(name = "id")
        val id: kotlin.Int? = null,

    @Json(name = "name")
        val name: kotlin.String? = null,

    @Json(name = "icon_url")
        val iconUrl: kotlin.String? = null,

    @Json(name = "resource_url")
        val resourceUrl: kotlin.String? = null,

    @Json(name = "resource_md5")
        val resourceMd5: kotlin.String? = null,

    @Json(name = "duration")
        val duration: kotlin.Int? = null,

    @Json(name = "rmms_id")
        val rmmsId: kotlin.Int? = null,

    @Json(name = "cost_duration")
        val costDuration: kotlin.Boolean? = null,

    @Json(name = "ability")
        val ability: kotlin.Int? = null

)
