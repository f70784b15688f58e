/*
 * Holds a JSON record with a required id, name, source package URL and MD5, plus two optional
 * BigDecimal play values that default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistEffectFont(
  @Json(name = "id") val id: BigDecimal,
  @Json(name = "name") val name: String,
  @Json(name = "source_package_url") val sourcePackageUrl: String,
  @Json(name = "source_package_md5") val sourcePackageMd5: String,
  @Json(name = "play_start_time") val playStartTime: BigDecimal? = null,
  @Json(name = "play_duration") val playDuration: BigDecimal? = null
)
