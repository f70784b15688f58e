package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data model: Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody
 */
@JsonClass(generateAdapter = true)
data class Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody(
  @Json(name = "title")
  val title: String? = null,
  @Json(name = "desc")
  val desc: String? = null,
  @Json(name = "file_ids")
  val fileIds: Array<String>? = null
)
