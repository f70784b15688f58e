/*
 * Holds one video animation entry read from JSON: integer id and weight plus name, icon URL,
 * resource URL and resource MD5 strings, each nullable and defaulting to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2VideoAnimation(
    @Json(name = "id") override val id: Int? = null,

    @Json(name = "name") override val name: String? = null,

    @Json(name = "weight") override val weight: Int? = null,

    @Json(name = "icon_url") override val iconUrl: String? = null,

    @Json(name = "resource_url") override val resourceUrl: String? = null,

    @Json(name = "resource_md5") override val resourceMd5: String? = null
): IEdith2VideoAnimation
