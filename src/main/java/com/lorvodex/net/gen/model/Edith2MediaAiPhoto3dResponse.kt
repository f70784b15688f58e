package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 *
 * @param status 接口状态ID
 * @param result 结果数组信息
 */
@JsonClass(generateAdapter = true)
public data class Edith2MediaAiPhoto3dResponse(
  /* 接口状态ID */
  @Json(name = "status") public val status: BigDecimal,
  @Json(name = "result") public val result: Array<Edith2MediaResponseMap>? = null
)
