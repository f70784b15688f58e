/*
 * Gson-mapped discount entry: a type string, a Float discount value and an activity end text, each
 * nullable and null by default.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class AppliedDiscount(
    @SerializedName(value = "discount_type", alternate = ["discountType"])
    val discountType: String? = null,
    @SerializedName("discount")
    val discount: Float? = null,
    @SerializedName(value = "activity_end_text", alternate = ["activityEndText"])
    val activityEndText: String? = null,
) {
}
