/*
 * Holds the optional "text_animation" object of a response, which stays null when the key is
 * absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2TextAnimationResponse(
  @Json(name = "text_animation")
  var textAnimation: Edith2TextAnimation? = null
) : IEdith2TextAnimationResponse
