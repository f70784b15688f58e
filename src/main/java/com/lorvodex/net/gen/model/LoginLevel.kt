/*
 * Describes a login level with text, images, links, a title and an integer number. Every field is
 * nullable, defaults to null, and is mapped by Moshi from the JSON name given.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LoginLevel(
    @Json(name = "desc") public val desc: String? = null,
    @Json(name = "icon") public val icon: String? = null,
    @Json(name = "image") public val image: String? = null,
    @Json(name = "image_link") public val imageLink: String? = null,
    @Json(name = "level_name") public val levelName: String? = null,
    @Json(name = "link") public val link: String? = null,
    @Json(name = "number") public val number: Int? = null,
    @Json(name = "title") public val title: String? = null,
)
