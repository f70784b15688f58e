/*
 * Pairs a category label with its text animations; both default to null when their key is missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2TextAnimationCategory(
    @Json(name = "category")
    override val category: String? = null,
    @Json(name = "text_animations")
    override val textAnimations: Array<Edith2TextAnimation>? = null
) : IEdith2TextAnimationCategory
