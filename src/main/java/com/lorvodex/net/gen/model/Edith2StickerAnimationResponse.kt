package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * sticker animation response
 */

@JsonClass(generateAdapter = true)
data class Edith2StickerAnimationResponse(

    @Json(name = "sticker_animation")
    val stickerAnimation: Edith2StickerAnimation? = null

) : IEdith2StickerAnimationResponse
