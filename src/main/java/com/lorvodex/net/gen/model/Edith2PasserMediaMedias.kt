package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * @param type 类型
 * @param rawData 文件原始信息
 * @param fileId 文件id
 * @param url 文件url链接
 */
@JsonClass(generateAdapter = true)
public data class Edith2PasserMediaMedias(
  @param:Json(name = "type") public val type: BigDecimal? = null,
  @param:Json(name = "raw_data") public val rawData: String? = null,
  @param:Json(name = "file_id") public val fileId: String? = null,
  @param:Json(name = "url") public val url: String? = null,
)
