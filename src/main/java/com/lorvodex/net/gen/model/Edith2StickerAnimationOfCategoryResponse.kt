/*
 * Wraps the response's array of sticker animation categories; its single field is optional and
 * defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2StickerAnimationOfCategoryResponse(
  @Json(name = "sticker_animation_of_category")
  public val stickerAnimationOfCategory: Array<Edith2StickerAnimationCategory>? = null,
) : IEdith2StickerAnimationOfCategoryResponse {
}
