/*
 * Moshi model pairing an item's type, from "name", with nested template maps from "templates";
 * absent keys use defaults.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemInfo(@property:Json(name = "name") val itemType: String = "",
					@property:Json(name = "templates") val itemInfo: Map<Any, Map<Any, Any>> = emptyMap())
