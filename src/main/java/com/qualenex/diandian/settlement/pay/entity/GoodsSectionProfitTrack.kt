/*
 * Carries the promotion, coupon and strategy identifiers and labels that a goods entry holds under
 * its track key, all read by Gson as optional strings.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Each field is a nullable String defaulting to null and matches either its snake_case key or its
 * camelCase alternate. The ids are kept as text, so no numeric parsing or validation happens here.
 */
data class GoodsSectionProfitTrack(
    @SerializedName(value = "profit_type", alternate = ["profitType"]) val profitType: String? = null,
    @SerializedName(value = "coupon_template_id", alternate = ["couponTemplateId"])  val couponTemplateId: String ? = null,
    @SerializedName(value = "promotion_channel", alternate = ["promotionChannel"])  val promotionChannel: String ? = null,
    @SerializedName(value = "promotion_id", alternate = ["promotionId"]) val promotionId: String? = null,
    @SerializedName(value = "tag_name", alternate = ["tagName"]) val tagName: String? = null,
    @SerializedName(value = "promotion_type", alternate = ["promotionType"]) val promotionType: String? = null,
    @SerializedName(value = "order_rebate_coupon_template_id", alternate = ["orderRebateCouponTemplateId"]) val orderRebateCouponTemplateId: String ? = null,
    @SerializedName(value = "deposit_id", alternate = ["depositId"]) val depositId: String? = null,
    @SerializedName(value = "strategy_id", alternate = ["strategyId"]) val strategyId: String? = null,
)
