/*
 * Wraps the per-category animation models read from video_animation_of_category; the array is
 * nullable and defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2VideoAnimations(
    @Json(name = "video_animation_of_category") override val videoAnimationOfCategory: Array<Edith2VideoAnimationModel>? = null
): IEdith2VideoAnimations
