package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 抠图
 *
 * @param status 状态
 * @param result 抠图结果
 */


@JsonClass(generateAdapter = true)
data class Edith2MainObjectSegAiMainobjectsegMainobjectsegRes (
      @Json(name="status")
      var status: java.math.BigDecimal,
      @Json(name="result")
      var result: Array<Edith2MainObjectSegResult>? = null
)
