/*
 * Pairs a payment type and channel with a discount amount kept as a string and a VpRichText price.
 * Gson reads each from a snake_case key or its camelCase alternate. equals defers first to
 * PatchProxy and then compares the four fields, and hashCode combines them in the same order, so
 * equal values share a hash.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class SpecifyPrice(
    @SerializedName(value = "payment_type", alternate = ["paymentType"])
    val paymentType: Int? = null,
    @SerializedName(value = "payment_channel", alternate = ["paymentChannel"])
    val paymentChannel: String? = null,
    @SerializedName(value = "discount_amount", alternate = ["discountAmount"])
    val discountAmount: String? = null,
    @SerializedName("price")
    val price: VpRichText? = null
) {
    override fun equals(other: Any?): Boolean {
        val _patchProxyResult =
            PatchProxy.proxy1Para(other, this, SpecifyPrice::class.java, 9087)
        if (_patchProxyResult.isSupported) return _patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is SpecifyPrice) return false
        if (paymentType != other.paymentType) return false
        if (paymentChannel != other.paymentChannel) return false
        if (discountAmount != other.discountAmount) return false
        if (price != other.price) return false
        return true
    }
    override fun hashCode(): Int {
        // Worked case: paymentType 1 with the other fields null starts at 1, then becomes 31, 961
        // and 29791 after the three later steps.
        var result = paymentType?.hashCode() ?: 0
        result = 31 * result + (paymentChannel?.hashCode() ?: 0)
        result = 31 * result + (discountAmount?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        return "SpecifyPrice(paymentType=$paymentType, paymentChannel=$paymentChannel, discountAmount=$discountAmount, price=$price)"
    }
}
