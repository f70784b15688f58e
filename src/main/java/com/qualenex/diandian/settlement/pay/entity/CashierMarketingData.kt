/*
 * Describes one marketing entry for a payment method as parsed by Gson, with the same dual-key
 * naming and null defaults as the other payment entities, and declares a fixed set of marketing
 * types with string and numeric codes.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * payExtendMap stays a raw JsonElement, so any object, array or primitive under that key is kept
 * without a fixed schema.
 */
data class CashierMarketingData(
    @SerializedName(value = "activity_id", alternate = ["activityId"])
    val activityId: String? = null,

    @SerializedName(value = "marketing_icon", alternate = ["marketingIcon"])
    val marketingIcon: String? = null,

    @SerializedName(value = "marketing_slogan", alternate = ["marketingSlogan"])
    val marketingSlogan: String? = null,

    @SerializedName(value = "marketing_sub_channel", alternate = ["marketingSubChannel"])
    val marketingSubChannel: String? = null,

    @SerializedName(value = "marketing_tag_list", alternate = ["marketingTagList"])
    val marketingTagList: List<PaymentTag>? = null,

    @SerializedName(value = "marketing_type", alternate = ["marketingType"])
    val marketingType: String? = null,

    @SerializedName(value = "view_mode", alternate = ["viewMode"])
    val viewMode: Int? = null,

    @SerializedName(value = "pay_extend_map", alternate = ["payExtendMap"])
    val payExtendMap: JsonElement? = null,

    ) {
    /**
     * Each constant carries a type string identical to its own name, a code from 1 to 3 and a
     * Chinese label.
     */
    enum class PayMarketingType(
        val type: String,
        val typeCode: Int,
        val typeDesc: String
    ) {                                                                         //支付方式营销
        PAYMENT_TYPE_MARKETING("PAYMENT_TYPE_MARKETING", 1, "支付方式营销"),

        //支付方式下特定渠道营销
        PAYMENT_TYPE_SUB_CHANNEL_MARKETING("PAYMENT_TYPE_SUB_CHANNEL_MARKETING", 2, "支付方式下特定渠道营销"),

        //独立支付方式存在
        SINGLE_PAYMENT_TYPE_MARKETING("SINGLE_PAYMENT_TYPE_MARKETING", 3, "独立支付方式存在")

    }
}
