/*
 * Gson-mapped holder for one optional card, printed by its own toString.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class BillWeight(
    @SerializedName("card")
    val card: RichCardDatum? = null
) {
    override fun toString(): String {
        return "BillWeight(card=$card)"
    }
}
