/*
 * Describes one text animation read from JSON; every property is nullable with a null default, so
 * any key may be absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each Json annotation maps a snake_case key such as default_speed to its property.
 */
@JsonClass(generateAdapter = true)
data class Edith2TextAnimation(
    @Json(name = "id")
    override val id: Int? = null,
    @Json(name = "name")
    override val name: String? = null,
    @Json(name = "weight")
    override val weight: Int? = null,
    @Json(name = "icon_url")
    override val iconUrl: String? = null,
    @Json(name = "resource_url")
    override val resourceUrl: String? = null,
    @Json(name = "resource_md5")
    override val resourceMd5: String? = null,
    @Json(name = "default_speed")
    override val defaultSpeed: Double? = null
) : IEdith2TextAnimation
