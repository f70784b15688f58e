/*
 * Holds the last logged-in user's id, nickname and avatar, each optional and null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LoginLastLoginUser(
    @Json(name = "userId") public val userId: String? = null,
    @Json(name = "nickname") public val nickname: String? = null,
    @Json(name = "avatar") public val avatar: String? = null,
)
