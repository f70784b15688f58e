/*
 * Top-level response holding an optional array of categories, each carrying its text animations; a
 * missing key gives null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2TextAnimationOfCategoryResponse(
    @Json(name = "text_animation_of_category")
    override val textAnimationOfCategory: Array<Edith2TextAnimationCategory>? = null
) : IEdith2TextAnimationOfCategoryResponse
