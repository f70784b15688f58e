package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 分割结果-多值组
 * @param type 类型
 * @param rawData 原始数据
 * @param fileId 文件标识符
 * @param url 地址
 */
@JsonClass(generateAdapter = true)
public data class Edith2MainObjectSegMedias(
  @Json(name = "type")
  public val type: BigDecimal? = null,
  @Json(name = "raw_data")
  public val rawData: String? = null,
  @Json(name = "file_id")
  public val fileId: String? = null,
  @Json(name = "url")
  public val url: String? = null,
)
