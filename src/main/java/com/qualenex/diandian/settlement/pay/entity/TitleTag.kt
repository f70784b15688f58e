/*
 * A title tag read from JSON: an optional link and a pattern giving its look.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class TitleTag(
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("tag_pattern", alternate = ["tagPattern"])
    val tagPattern: TitleTagPattern? = null
)
