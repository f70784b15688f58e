/*
 * Gson model of a card with a rich-text title, description and sub-description, plus a link. Each
 * field is nullable.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class RichCardDatum(
    @SerializedName("title") val title: VpRichText? = null,
    @SerializedName("desc") val desc: VpRichText? = null,
    @SerializedName(value = "sub_desc", alternate = ["subDesc"]) val subDesc: VpRichText? = null,
    @SerializedName("link") val link: String? = null,
)
