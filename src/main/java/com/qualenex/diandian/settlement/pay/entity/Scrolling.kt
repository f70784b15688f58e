/*
 * Gson model holding one nullable text string from the JSON key text.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Scrolling(
    @SerializedName("text") val text: String? = null
)
