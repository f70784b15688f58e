package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 每个推荐Query结构
 */
@JsonClass(generateAdapter = true)
public data class SearchInterventionRecommendQuery(
  @Json(name = "word_request_id")
  public val wordRequestId: String,
  @Json(name = "queries")
  public val queries: Array<SearchInterventionRecommendQueryQueries>?=null
) {
}
