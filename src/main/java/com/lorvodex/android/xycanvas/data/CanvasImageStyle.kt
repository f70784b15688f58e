/*
 * Describes one image span on the canvas as a value read from JSON. Every property except type has
 * a default, so a JSON object needs only a "type" key, and the annotation asks Moshi to generate
 * the adapter.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The order of the properties here sets the parameter order that the adapter's reflective
 * constructor lookup relies on.
 */
@JsonClass(generateAdapter = true)
open class CanvasImageStyle(
        @Json(name = "type") val type: String,
        @Json(name = "content") val content: String = "",
        @Json(name = "url") val imageUrl: String = "",
        @Json(name = "image_width") val imageWidth: Float = 0f,
        @Json(name = "image_height") val imageHeight: Float = 0f,
        @Json(name = "margin_left")val marginLeft: Int = 0,
        @Json(name = "margin_right")val marginRight: Int = 0,
        @Json(name = "align")val align: ImageSpanAlign = ImageSpanAlign.CENTER,
        @Json(name = "visibility")val visibility: ViewVisibility = ViewVisibility.VISIBLE
): SpanStyle() {

}
