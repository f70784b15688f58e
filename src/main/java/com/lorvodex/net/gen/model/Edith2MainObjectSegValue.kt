package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 分割结果-对应值
 * @param status 状态
 * @param media 分割结果媒体
 * @param medias 分割结果多值组
 * @param feature 分割结果特征
 */
@JsonClass(generateAdapter = true)
public data class Edith2MainObjectSegValue(
  @Json(name = "status")
  public val status: BigDecimal? = null,
  @Json(name = "media")
  public val media: Edith2MainObjectSegMedia? = null,
  @Json(name = "medias")
  public val medias: Array<Edith2MainObjectSegMedias>? = null,
  @Json(name = "feature")
  public val feature: Edith2MainObjectSegFeature? = null,
)
