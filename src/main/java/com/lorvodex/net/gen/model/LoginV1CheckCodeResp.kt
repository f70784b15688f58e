/*
 * Holds optional token, exists and need_passwd values read from JSON, each null when its key is
 * missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginV1CheckCodeResp(
    @Json(name = "token")
    val token: String? = null,
    @Json(name = "exists")
    val exists: Boolean? = null,
    @Json(name = "need_passwd")
    val needPasswd: Boolean? = null
)
