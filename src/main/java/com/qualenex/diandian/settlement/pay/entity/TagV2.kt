/*
 * Gson-mapped benefit tag made of a name and description with border and text colours, plus a
 * PaySizeImage icon. Each multi-word key accepts both snake_case and camelCase spellings.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class TagV2(
    @SerializedName(value = "border_color", alternate = ["borderColor"])
    val borderColor: String? = null,
    @SerializedName(value = "profit_name", alternate = ["profitName"])
    val profitName: String? = null,
    @SerializedName(value = "profit_desc", alternate = ["profitDesc"])
    val profitDesc: String? = null,
    @SerializedName(value = "text_color", alternate = ["textColor"])
    val textColor: String? = null,
    @SerializedName("icon")
    val icon: PaySizeImage? = null
)
