/*
 * Wraps one required requests value for a POST body; it has no default, so it must always be
 * supplied.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody(
  @Json(name = "requests")
  val requests: com.lorvodex.net.gen.model.ApiSnsV1MediaAiPhoto3dRequests,
)
