/*
 * Gson-mapped header data holding start and end background colours plus a tag list, all nullable,
 * read from snake_case or camelCase keys.
 */
package com.qualenex.diandian.settlement.variants.repo.bean

import com.google.gson.annotations.SerializedName

data class VariantHeaderData(
    @SerializedName("bg_color_start", alternate = ["bgColorStart"])
    val bgColorStart: String? = null,
    @SerializedName("bg_color_end", alternate = ["bgColorEnd"])
    val bgColorEnd: String? = null,
    @SerializedName("tags") val tags: List<Tag>? = null,
)
