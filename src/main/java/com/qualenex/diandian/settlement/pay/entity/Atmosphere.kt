/*
 * Gson-mapped decoration data: a tag image and a background image as SizedImage, plus rich-text
 * tags, all nullable with null defaults.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.variants.entities.SizedImage

data class Atmosphere(
    @SerializedName("tag")
    val tag: SizedImage? = null,
    @SerializedName(value = "bg_image", alternate = ["bgImage"])
    val bgImage: SizedImage? = null,
    @SerializedName(value = "text_tags", alternate = ["textTags"])
    val textTags: VpRichText? = null,
) {
}
