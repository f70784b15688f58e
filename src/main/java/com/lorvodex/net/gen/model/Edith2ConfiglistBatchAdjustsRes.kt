/*
 * Response holding an optional array of adjust configs, read from the "adjust_configs" key.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistBatchAdjustsRes(
	//调优配置
	@Json(name = "adjust_configs") var adjustConfigs: Array<Edith2ConfiglistAdjustConfig>? = null
)
