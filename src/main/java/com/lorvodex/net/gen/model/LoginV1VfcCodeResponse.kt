/*
 * A response with one optional user_exists flag, which is null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginV1VfcCodeResponse(
    @Json(name = "user_exists") val userExists: Boolean? = null
)
