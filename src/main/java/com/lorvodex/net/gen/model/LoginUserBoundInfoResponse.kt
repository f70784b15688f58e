/*
 * Response model carrying user_now and user_bound LoginUserBoundInfo objects and a success flag,
 * each nullable and null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginUserBoundInfoResponse(
    @Json(name = "user_now")
    val userNow: LoginUserBoundInfo? = null,
    @Json(name = "user_bound")
    val userBound: LoginUserBoundInfo? = null,
    @Json(name = "success")
    val success: Boolean? = null
)
