package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 返回参数
 *
 * @param status 处理状态
 * @param media 结果图像信息
 * @param medias 结果信息
 */
@JsonClass(generateAdapter = true)
public data class Edith2MediaResponse(
  /* 处理状态 */
  @Json(name = "status") public val status: BigDecimal? = null,
  @Json(name = "media") public val media: Edith2MediaResponseMedia? = null,
  @Json(name = "medias") public val medias: Array<Edith2MediaResponseMedias>? = null
)
