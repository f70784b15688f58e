/*
 * Pairs an image string with a discount amount kept as a String, read from "discount_yuan" or
 * "discountYuan".
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class DiscountDetailUnit(
    @SerializedName("image")
    val image: String? = null,
    @SerializedName(value = "discount_yuan", alternate = ["discountYuan"])
    val discountYuan: String? = null
)
