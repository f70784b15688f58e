/*
 * Request body of six optional fields, each mapped to a snake_case JSON key and defaulting to
 * null, so a caller sets only the values it needs.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody(
  @Json(name = "image_template_id")
  val imageTemplateId: BigDecimal? = null,
  @Json(name = "category_id")
  val categoryId: BigDecimal? = null,
  @Json(name = "page_size")
  val pageSize: Int? = null,
  @Json(name = "is_position")
  val isPosition: Boolean? = null,
  @Json(name = "version")
  val version: BigDecimal? = null,
  @Json(name = "source")
  val source: Int? = null,
)
