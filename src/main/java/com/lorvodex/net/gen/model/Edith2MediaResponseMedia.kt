/*
 * Describes one media resource in a response: a numeric type, its raw data, the file id created
 * for it and an access URL. Each field is optional and null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class Edith2MediaResponseMedia (
  /** 资源类型 */
  @Json(name = "type")
  public val type: BigDecimal? = null,
  /** 原始数据 */
  @Json(name = "raw_data")
  public val rawData: String? = null,
  /** 生成的file id */
  @Json(name = "file_id")
  public val fileId: String? = null,
  /** 访问url */
  @Json(name = "url")
  public val url: String? = null,
)
