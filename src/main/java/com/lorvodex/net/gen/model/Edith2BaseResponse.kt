/*
 * Generic response envelope holding a status code, a success flag, an optional message and a typed
 * data payload.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2BaseResponse<T>(
    @Json(name = "code")
    var code: Int,
    @Json(name = "success")
    var success: Boolean,
    /**
     * message
     */
    @Json(name = "msg")
    var msg: String? = null,
    @Json(name = "data")
    val data: T
)
