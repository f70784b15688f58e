/*
 * Holds only a nullable title, read from the title key.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class ProfitPopupBean(
    @SerializedName("title") private val title: String? = null
)
