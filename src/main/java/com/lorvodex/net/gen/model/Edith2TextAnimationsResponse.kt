/*
 * Holds the optional "text_animations" array of a response, which is null when the key is missing
 * from the JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2TextAnimationsResponse(
  @Json(name = "text_animations")
  var textAnimations: Array<Edith2TextAnimation>? = null
) : IEdith2TextAnimationsResponse
