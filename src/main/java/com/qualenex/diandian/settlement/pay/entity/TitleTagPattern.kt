/*
 * Holds a title tag's integer type and sized image, read from snake_case or camelCase JSON keys.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class TitleTagPattern(
    @SerializedName("tag_type", alternate = ["tagType"])
    val tagType: Int? = null,
    @SerializedName("tag_image", alternate = ["tagImage"])
    val tagImage: PaySizeImage? = null
)
