/*
 * Holds a request body with one optional "requests" field; Moshi generates its adapter, and an
 * absent field defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ApiMediaV1MediaAiPassersegPostRequestBody(
  /**
   * 路人分割-请求体
   */
  @Json(name = "requests")
  val requests: ApiMediaV1MediaAiPassersegRequests? = null,
)
