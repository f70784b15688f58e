/*
 * Groups a category name with its array of Edith2SpecialEffect, both nullable and defaulting to
 * null when their key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2SpecialEffectCategory(
  @Json(name = "category")
  override val category: String? = null,
  @Json(name = "special_effects")
  override val specialEffects: Array<Edith2SpecialEffect>? = null,
) : IEdith2SpecialEffectCategory
