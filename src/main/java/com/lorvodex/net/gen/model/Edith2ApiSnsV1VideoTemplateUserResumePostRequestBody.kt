package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data model: Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody
 */
@JsonClass(generateAdapter = true)
data class Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody(
  @Json(name = "user_id")
  val userId: String,
  @Json(name = "resume")
  val resume: String
)
