/*
 * Holds one optional tool configuration, read from and written to the JSON key st_tool_config.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class JarvisCapaMediaToolConfig(
  @Json(name = "st_tool_config")
  public val stToolConfig: JarvisCapaStToolConfig? = null,
)
