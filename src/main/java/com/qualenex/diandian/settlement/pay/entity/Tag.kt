/*
 * Gson-mapped label with text and two colours; colour keys parse from snake_case or camelCase, and
 * absent keys stay null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName(value = "border_color", alternate = ["borderColor"])
    val borderColor: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName(value = "text_color", alternate = ["textColor"])
    val textColor: String? = null
)
