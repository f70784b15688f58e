package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 查询内容
 */
@JsonClass(generateAdapter = true)
public data class SearchInterventionRecommendQueryQueries(
  /**
   * 标题
   */
  @Json(name = "title")
  public val title: String,
  /**
   * 名称
   */
  @Json(name = "name")
  public val name: String,
  /**
   * 搜索词
   */
  @Json(name = "search_word")
  public val searchWord: String,
  @Json(name = "link")
  public val link: String,
  @Json(name = "hash_key")
  public val hashKey: String
) {
}
