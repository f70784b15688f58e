/*
 * Gson-mapped bottom bar model holding prices, a discount amount, a disabled state with its reason
 * and button text, a rich-text price description and a list of specified prices. Prices arrive as
 * strings and are kept as given. Each key is read in snake_case or its camelCase alternate.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; Gson can then leave
 * any missing key as null. When serialising, Gson writes the snake_case value name, never the
 * alternate.
 */
data class BottomBar(
    @SerializedName(value = "action_type", alternate = ["actionType"])
    val actionType: String? = null,
    @SerializedName(value = "delivery_price", alternate = ["deliveryPrice"])
    val deliveryPrice: String? = null,
    @SerializedName("disable")
    val disable: Boolean? = null,
    @SerializedName(value = "disable_btn_text", alternate = ["disableBtnText"])
    val disableBtnText: String? = null,
    @SerializedName(value = "disable_reason", alternate = ["disableReason"])
    val disableReason: String? = null,
    @SerializedName(value = "discount_amount", alternate = ["discountAmount"])
    val discountAmount: String? = null,
    @SerializedName(value = "origin_display_price", alternate = ["originDisplayPrice"])
    val originDisplayPrice: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName(value = "show_discount_detail", alternate = ["showDiscountDetail"])
    val showDiscountDetail: Boolean? = null,
    @SerializedName(value = "price_desc", alternate = ["priceDesc"])
    val priceDesc: VpRichText? = null,
    @SerializedName(value = "price_specify", alternate = ["priceSpecify"])
    val priceSpecify: List<SpecifyPrice>? = null
) {
    /**
     * This override replaces the data class default, so a property added to the constructor must
     * also be added here to appear in logs.
     */
    override fun toString(): String {
        return "BottomBar(" +
                "actionType=$actionType, " +
                "deliveryPrice=$deliveryPrice, " +
                "disable=$disable, " +
                "disableBtnText=$disableBtnText, " +
                "disableReason=$disableReason, " +
                "discountAmount=$discountAmount, " +
                "originDisplayPrice=$originDisplayPrice, " +
                "price=$price, " +
                "showDiscountDetail=$showDiscountDetail, " +
                "priceDesc=$priceDesc, " +
                "priceSpecify=$priceSpecify" +
                ")"
    }
}
