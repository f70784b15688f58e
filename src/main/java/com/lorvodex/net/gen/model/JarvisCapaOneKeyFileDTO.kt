/*
 * Holds six nullable values read from a JSON object with the keys file_id, index, start_time,
 * end_time, type and is_highlight; each defaults to null, so any key may be absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaOneKeyFileDTO(
  @Json(name = "file_id")
  val fileId: String? = null,
  @Json(name = "index")
  val index: Int? = null,
  @Json(name = "start_time")
  val startTime: Int? = null,
  @Json(name = "end_time")
  val endTime: Int? = null,
  @Json(name = "type")
  val type: Int? = null,
  @Json(name = "is_highlight")
  val isHighlight: Boolean? = null
)
