/*
 * Holds one effect font entry read from JSON: four required fields, plus two optional play timings
 * that are null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Moshi codegen makes Moshi use JarvisCapaEffectFontJsonAdapter for this class instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
public data class JarvisCapaEffectFont(
  @Json(name = "id")
  public val id: BigDecimal,
  @Json(name = "name")
  public val name: String,
  @Json(name = "source_package_url")
  public val sourcePackageUrl: String,
  @Json(name = "source_package_md5")
  public val sourcePackageMd5: String,
  @Json(name = "play_start_time")
  public val playStartTime: BigDecimal? = null,
  @Json(name = "play_duration")
  public val playDuration: BigDecimal? = null,
)
