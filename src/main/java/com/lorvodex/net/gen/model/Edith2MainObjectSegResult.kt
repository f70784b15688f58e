package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 取到的结果：结果标识符-对应结果值
 * @param key 结果标识符
 * @param value 分割结果
 */
@JsonClass(generateAdapter = true)
public data class Edith2MainObjectSegResult(
  @Json(name = "key")
  public val key: String? = null,
  @Json(name = "value")
  public val value: Edith2MainObjectSegValue? = null,
)
