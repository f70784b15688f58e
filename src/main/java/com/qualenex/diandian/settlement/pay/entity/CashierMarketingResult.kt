/*
 * Wraps the list of marketing details, which stays null when neither key is present.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class CashierMarketingResult(

    @SerializedName(value = "pay_marketing_detail", alternate = ["payMarketingDetail"])
    val payMarketingDetails: List<CashierMarketingDetail>? = null

)
