package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * js info
 *
 * @property path js path
 */
@JsonClass(generateAdapter = true)
data class JsInfo(@Json(name = "path") val path: String? = null)
