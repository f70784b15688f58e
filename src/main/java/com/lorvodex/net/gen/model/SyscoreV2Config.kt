/*
 * Holds a string-to-string config map, a config hash, a delete array of strings and a batch-update
 * flag as JSON fields.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyscoreV2Config(
  @Json(name = "configs") var configs: Map<String, String>,
    @Json(name = "config_hash") var configHash: String,
    @Json(name = "delete") var delete: Array<String>,
    @Json(name = "batch_update") var batchUpdate: Boolean
)
