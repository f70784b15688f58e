/*
 * Wraps the styles array of a response; the array is null when the key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaGenerateOneKeyStyleResponse(@Json(name = "styles")
  val styles: Array<JarvisCapaOneKeyStyleDTO>? = null) {
}
