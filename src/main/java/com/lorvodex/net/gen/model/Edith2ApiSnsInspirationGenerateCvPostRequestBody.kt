/*
 * Holds a request body with an optional array of origin images and an optional numeric cv type,
 * sent by Moshi under snake_case keys.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ApiSnsInspirationGenerateCvPostRequestBody(
  @Json(name = "origin_images")
  val originImages: Array<com.lorvodex.net.gen.model.ApiSnsInspirationGenerateCvOriginImages>? =
      null,
  @Json(name = "cv_type")
  val cvType: BigDecimal? = null,
)
