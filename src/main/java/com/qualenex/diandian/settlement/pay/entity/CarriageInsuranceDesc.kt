/*
 * Gson-mapped text segment with an optional bold flag; both default to null, and toString prints
 * them in order.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 运费险描述
 */
data class CarriageInsuranceDesc(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("bold")
    val bold: Boolean? = null,
) {
    override fun toString(): String {
        return "CarriageInsuranceDesc(" +
                "text=$text, " +
                "bold=$bold" +
                ")"
    }
}
