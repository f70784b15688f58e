/*
 * Response holding a numeric status kept as a BigDecimal and a required review message.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistUserResumeRes(
	@Json(name = "status") val status: BigDecimal,
	@Json(name = "review_resume_message") val reviewResumeMessage: String
)
