/*
 * Gson model that pairs a numeric payment type with a description; the type is read from
 * payment_type or paymentType.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PaymentActivity(
    @SerializedName(
        value = "payment_type",
        alternate = ["paymentType"]
    )
    val paymentType: Int? = null,
    @SerializedName("desc")
    val desc: String? = null
)
