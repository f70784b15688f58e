/*
 * Carries one seller's checkout money figures (discount, freight, member freight discount and tax)
 * plus a free-shipping hint, keyed by seller id.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * sellerId and freeShippingTips list camelCase first with snake_case as the alternate, so both
 * forms still map. Absent amounts stay null rather than 0.
 */
data class SellerCheckoutInfo(
    @SerializedName("sellerId", alternate = ["seller_id"])
    val sellerId: String? = null,
    @SerializedName("discount_amount", alternate = ["discountAmount"])
    val discountAmount: Float? = null,
    @SerializedName("freeShippingTips", alternate = ["free_shipping_tips"])
    val freeShippingTips: String? = null,
    @SerializedName("freight_amount", alternate = ["freightAmount"])
    val freightAmount: Float? = null,
    @SerializedName("member_freight_discount", alternate = ["memberFreightDiscount"])
    val memberFreightDiscount: Float? = null,
    @SerializedName("tax_amount", alternate = ["taxAmount"])
    val taxAmount: Float? = null,
)
