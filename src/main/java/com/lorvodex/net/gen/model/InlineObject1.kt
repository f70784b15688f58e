/*
 * Wraps a single optional ruleId, which stays null when the JSON lacks it.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InlineObject1(
    @Json(name = "ruleId") var ruleId: Int? = null,
)
