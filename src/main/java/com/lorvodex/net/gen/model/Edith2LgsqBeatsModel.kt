package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡点信息
 *
 * @param time 时间
 * @param beat 卡点类型
 */


@JsonClass(generateAdapter = true)
data class Edith2LgsqBeatsModel (
      @Json(name="time")
      override var time: Double? = null,
      @Json(name="beat")
      override var beat: Int? = null
)
: IEdith2LgsqBeatsModel
