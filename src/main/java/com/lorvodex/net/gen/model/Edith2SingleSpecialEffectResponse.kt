package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param specialEffect 特效
 */
@JsonClass(generateAdapter = true)
public data class Edith2SingleSpecialEffectResponse(
  /* 特效 */
  @Json(name = "special_effect")
  val specialEffect: Edith2SpecialEffect? = null
) : IEdith2SingleSpecialEffectResponse
