/*
 * Result of a create call: success is required when parsed, while code and message default to null
 * when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class Edith2CreateResultCommonResult(
    @Json(name = "success")
    public val success: Boolean,
    @Json(name = "code")
    public val code: BigDecimal? = null,
    @Json(name = "message")
    public val message: String? = null
)
