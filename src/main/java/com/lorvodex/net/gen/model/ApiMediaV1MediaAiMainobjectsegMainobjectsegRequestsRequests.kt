/*
 * Holds one request entry with a required id and three optional parts, each defaulting to null;
 * the matching generated Moshi adapter reads and writes it as JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests(
  @Json(name = "id")
  val id: String,
  @Json(name = "media")
  val media: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia? = null,
  @Json(name = "medias")
  val medias: Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>? = null,
  @Json(name = "feature")
  val feature: ApiSnsV1MediaAiPhoto3dRequestsFeature? = null
)
