/*
 * Gson-mapped model holding two optional charge parts, a tip and a metered fee.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so a missing key stays null; billWeight also reads a camelCase key.
 */
data class Consolidation(
    //小费
    @SerializedName("tip") val tip: RichCardDatum? = null,
    //计量费
    @SerializedName(value = "bill_weight", alternate = ["billWeight"]) val billWeight: BillWeight? = null,
)
