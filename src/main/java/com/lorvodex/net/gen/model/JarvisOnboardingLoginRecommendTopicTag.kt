/*
 * Holds one tag of a recommended topic, mapping each JSON key to a nullable property that defaults
 * to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
/**
 * Because every parameter has a default, Kotlin also emits the default-arguments constructor that
 * the adapter looks up.
 */
public data class JarvisOnboardingLoginRecommendTopicTag(
    @Json(name = "id")
    public val id: String? = null,
    @Json(name = "name")
    public val name: String? = null,
    @Json(name = "image")
    public val image: String? = null,
    @Json(name = "type")
    public val type: String? = null,
    @Json(name = "emoji_url")
    public val emojiUrl: String? = null,
    @Json(name = "followed")
    public val followed: Boolean? = null,
    @Json(name = "background_color")
    public val backgroundColor: String? = null
)
