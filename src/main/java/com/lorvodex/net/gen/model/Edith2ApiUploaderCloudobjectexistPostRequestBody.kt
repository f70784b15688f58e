package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data model: Edith2ApiUploaderCloudobjectexistPostRequestBody
 */
@JsonClass(generateAdapter = true)
data class Edith2ApiUploaderCloudobjectexistPostRequestBody(
  @Json(name = "cloudObjects")
  val cloudObjects: Array<Edith2cloudObject>
)
