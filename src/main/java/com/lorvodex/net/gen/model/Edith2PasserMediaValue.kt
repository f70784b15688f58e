package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * @param status 状态
 * @param media 单文件信息
 * @param medias 多文件信息
 * @param feature 特征
 */
@JsonClass(generateAdapter = true)
public data class Edith2PasserMediaValue(
  @param:Json(name = "status") public val status: BigDecimal? = null,
  @param:Json(name = "media") public val media: Edith2PasserMediaMedia? = null,
  @param:Json(name = "medias") public val medias: Array<Edith2PasserMediaMedias>? = null,
  @param:Json(name = "feature") public val feature: Edith2PasserMediaFeature? = null,
)
