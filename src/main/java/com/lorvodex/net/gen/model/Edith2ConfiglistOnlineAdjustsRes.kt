/*
 * Holds the optional adjust_configs array, which stays null when the key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistOnlineAdjustsRes(
  @Json(name = "adjust_configs")
  val adjustConfigs: Array<Edith2ConfiglistAdjustConfig>? = null
) {

}
