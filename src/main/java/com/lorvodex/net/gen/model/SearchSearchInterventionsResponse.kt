/*
 * Response model with one optional recommend_query field, null by default, handled by a generated
 * Moshi adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SearchSearchInterventionsResponse(
  @Json(name = "recommend_query")
  public val recommendQuery: SearchInterventionRecommendQuery? = null,
)
