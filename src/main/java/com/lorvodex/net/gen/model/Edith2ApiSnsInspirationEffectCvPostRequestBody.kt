/*
 * Holds a request body with an optional array of origin media and an optional effect id as
 * BigDecimal; both default to null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ApiSnsInspirationEffectCvPostRequestBody(
  @Json(name = "cv_origin_medias")
  val cvOriginMedias: Array<ApiSnsInspirationEffectCvCvOriginMedias>? = null,
  @Json(name = "effect_id")
  val effectId: BigDecimal? = null,
)
