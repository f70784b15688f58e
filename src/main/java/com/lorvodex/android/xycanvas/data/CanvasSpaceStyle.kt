/*
 * A SpanStyle holding a required type string, a width that defaults to 0 and a visibility that
 * defaults to VISIBLE.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class CanvasSpaceStyle(
    @Json(name = "type") val type: String,
    @Json(name = "width") val width: Float = 0.0f,
    @Json(name = "visibility") val visibility: ViewVisibility = ViewVisibility.VISIBLE
) : SpanStyle()
