/*
 * Holds Lottie animation settings parsed from JSON by a Moshi-generated adapter, which maps
 * snake_case keys to these fields and uses the defaults for absent keys.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * loop and repeatCount default to null, so an absent key stays distinct from an explicit value.
 */
@JsonClass(generateAdapter = true)
data class LottieAttributes(
    @Json(name = "path")
    val path: String = "",
    @Json(name = "image_assets_folder")
    val imageAssetsFolder: String? = null,
    @Json(name = "loop")
    val loop: Boolean? = null,
    @Json(name = "repeat_mode")
    val repeatMode: String = "restart",
    @Json(name = "repeat_count")
    val repeatCount: Int? = null,
    @Json(name = "speed")
    val speed: Float = 1f,
    @Json(name = "render_mode")
    val renderMode: Int = 0,
    @Json(name = "auto_play")
    val autoPlay: Boolean = true
) : com.lorvodex.android.xycanvas.data.Attributes()
