/*
 * Image slot settings with optional abilities, extraCvJson (read from extra_cv_json) and replace,
 * each null when its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ImageSlot(
    @Json(name = "abilities")
    override val abilities: Array<Int>? = null,
    @Json(name = "extra_cv_json")
    override val extraCvJson: String? = null,
    @Json(name = "replace")
    override val replace: Boolean? = null
): IEdith2ImageSlot
