package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param videoAnimation 动画
 */
@JsonClass(generateAdapter = true)
public data class Edith2SingleVideoAnimationResponse(
  /* 动画 */
  @Json(name = "video_animation")
  val videoAnimation: Edith2VideoAnimation? = null
) : IEdith2SingleVideoAnimationResponse
