package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Edith2 API 批量特效的响应
 */
@JsonClass(generateAdapter = true)
data class Edith2BatchSpecialEffectResponse(
    @Json(name = "special_effects")
    override val specialEffects: Array<Edith2SpecialEffect>? = null
) : IEdith2BatchSpecialEffectResponse
