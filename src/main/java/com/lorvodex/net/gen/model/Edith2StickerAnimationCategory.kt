/*
 * Holds one named category of sticker animations for Moshi mapping; both fields are optional and
 * default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2StickerAnimationCategory(
  @Json(name = "category")
  public val category: String? = null,
  @Json(name = "sticker_animations")
  public val stickerAnimations: Array<Edith2StickerAnimation>? = null,
) : IEdith2StickerAnimationCategory {
}
