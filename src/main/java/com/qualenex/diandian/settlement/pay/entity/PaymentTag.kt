/*
 * Holds a payment tag that Gson reads from snake_case or camelCase keys; outside code can read
 * only its name.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PaymentTag(
    @SerializedName(value = "payment_tag_link", alternate = ["paymentTagLink"]) private val paymentTagLink: String? = null,
    @SerializedName(value = "payment_tag_name", alternate = ["paymentTagName"]) private val paymentTagName: String? = null,
    @SerializedName(value = "payment_tag_type", alternate = ["paymentTagType"]) private val paymentTagType: String? = null
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy.
     */
    val basicTag: String = "BASIC_TAG"

    fun getPaymentTagName(): String? {
        return paymentTagName
    }
}
