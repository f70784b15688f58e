/*
 * Pairs a category string with an array of Edith2VideoAnimation entries; both fields are nullable
 * and default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2VideoAnimationModel(
    @Json(name = "category") override val category: String? = null,

    @Json(name = "animations") override val animations: Array<Edith2VideoAnimation>? = null
): IEdith2VideoAnimationModel
