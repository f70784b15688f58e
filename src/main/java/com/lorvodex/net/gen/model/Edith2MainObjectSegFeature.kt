/*
 * Model with two optional BigDecimal arrays under the JSON keys int32_array and fp64_array, both
 * defaulting to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2MainObjectSegFeature(
  @Json(name = "int32_array")
  val int32Array: Array<BigDecimal>? = null,
  @Json(name = "fp64_array")
  val fp64Array: Array<BigDecimal>? = null
)
