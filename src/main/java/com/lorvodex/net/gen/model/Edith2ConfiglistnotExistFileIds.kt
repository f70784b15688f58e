/*
 * Wraps the notExistFileIds string array from a JSON response.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistnotExistFileIds(
	@Json(name = "notExistFileIds") val notExistFileIds: Array<String>
)
