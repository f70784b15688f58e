/*
 * Holds one user entry read from JSON by Moshi: the four strings are required, and
 * attention_relation may be absent or null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistUserInfo(
		@Json(name = "user_id") val userId: String,
		@Json(name = "user_image") val userImage: String,
		@Json(name = "nickname") val nickname: String,
		@Json(name = "use_button") val useButton: String,
		@Json(name = "attention_relation") val attentionRelation: Int? = null
)
