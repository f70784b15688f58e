/*
 * Holds a request with a required id and a required array of request entries, with no defaults.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiMediaV1MediaAiPassersegRequests(
  @Json(name = "id")
  val id: String,
  @Json(name = "requests")
  val requests: Array<ApiMediaV1MediaAiPassersegRequestsRequests>
)
