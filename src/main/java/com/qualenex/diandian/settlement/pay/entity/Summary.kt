package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 金额汇总。
 *
 * 支持服务端原字段和驼峰别名输入。
 */
data class Summary(
    /** 是否展示支付明细。 */
    @SerializedName(
        value = "show_payment_details",
        alternate = ["showPaymentDetails", "show_amount_details", "showAmountDetails"],
    )
    val showPaymentDetails: Boolean? = null,

    /** 展示总金额。 */
    @SerializedName(value = "display_total_amount", alternate = ["displayTotalAmount"])
    val displayTotalAmount: Float? = null,

    /** 实付金额。 */
    @SerializedName(value = "payAmount", alternate = ["pay_amount"])
    val payAmount: Float? = null,

    /** 总金额。 */
    @SerializedName(value = "totalAmount", alternate = ["total_amount"])
    val totalAmount: Float? = null,

    /** 总优惠金额。 */
    @SerializedName(value = "total_show_discount_amount", alternate = ["totalShowDiscountAmount"])
    val totalShowDiscountAmount: Float? = null,

    /** 优惠项集合（key 到金额）。 */
    @SerializedName("discounts")
    val discounts: Map<Int, Float>? = null,

    /** 津贴优惠金额。 */
    @SerializedName(value = "allowance_discount", alternate = ["allowanceDiscount"])
    val allowanceDiscount: Float? = null,

    /** 主播津贴优惠金额。 */
    @SerializedName(value = "anchor_allowance_discount", alternate = ["anchorAllowanceDiscount"])
    val anchorAllowanceDiscount: Float? = null,

    /** 优惠券优惠金额。 */
    @SerializedName(value = "coupon_discount", alternate = ["couponDiscount"])
    val couponDiscount: Float? = null,

    /** 普通单品优惠金额。 */
    @SerializedName(
        value = "normal_single_promotion_discount",
        alternate = ["normalSinglePromotionDiscount"],
    )
    val normalSinglePromotionDiscount: Float? = null,

    /** 直播专属优惠金额。 */
    @SerializedName("liveSpecificDiscount")
    val liveSpecificDiscount: Float? = null,

    /** 商品补贴优惠金额。 */
    @SerializedName(value = "goods_subsidy_discount", alternate = ["goodsSubsidyDiscount"])
    val goodsSubsidyDiscount: Float? = null,

    /** 免单优惠金额。 */
    @SerializedName(value = "free_order_discount", alternate = ["freeOrderDiscount"])
    val freeOrderDiscount: Float? = null,

    /** 免单优惠名称。 */
    @SerializedName(value = "free_order_discount_name", alternate = ["freeOrderDiscountName"])
    val freeOrderDiscountName: String? = null,

    /** 星光优惠金额。 */
    @SerializedName(value = "starlight_discount", alternate = ["starlightDiscount"])
    val starlightDiscount: Float? = null,

    /** 红卡优惠金额。 */
    @SerializedName(value = "red_card_discount", alternate = ["redCardDiscount"])
    val redCardDiscount: Float? = null,

    /** 会员价优惠金额。 */
    @SerializedName(value = "member_price_discount", alternate = ["memberPriceDiscount"])
    val memberPriceDiscount: Float? = null,

    /** 会员卡费用。 */
    @SerializedName(value = "membrerCardFee", alternate = ["membrer_card_fee", "memberCardFee", "member_card_fee"])
    val memberCardFee: Float? = null,

    /** 其它优惠金额。 */
    @SerializedName(value = "other_discount_amount", alternate = ["otherDiscountAmount"])
    val otherDiscountAmount: Float? = null,

    /** 会员潜在优惠金额。 */
    @SerializedName(value = "member_potential_discount", alternate = ["memberPotentialDiscount"])
    val memberPotentialDiscount: Float? = null,

    /** 运费优惠金额。 */
    @SerializedName(value = "shipping_fee_m_discount", alternate = ["shippingFeeMDiscount"])
    val shippingFeeMDiscount: Float? = null,

    /** 税费优惠金额。 */
    @SerializedName(value = "tax_amount_m_discount", alternate = ["taxAmountMDiscount"])
    val taxAmountMDiscount: Float? = null,

    /** 是否选择最优优惠分组。 */
    @SerializedName(value = "select_best_discount_group", alternate = ["selectBestDiscountGroup"])
    val selectBestDiscountGroup: Boolean? = null,

    /** 促销优惠金额。 */
    @SerializedName(value = "promotion_discount", alternate = ["promotionDiscount"])
    val promotionDiscount: Float? = null,

    /** 展示用会员价优惠金额。 */
    @SerializedName(value = "display_member_price_discount", alternate = ["displayMemberPriceDiscount"])
    val displayMemberPriceDiscount: Float? = null,

    /** 运费。 */
    @SerializedName(value = "shippingFee", alternate = ["shipping_fee"])
    val shippingFee: Float? = null,

    /** 运费条目标题。 */
    @SerializedName(
        value = "shippingFeeItemTitle",
        alternate = ["shipping_fee_item_title"],
    )
    val shippingFeeItemTitle: String? = null,

    /** 是否展示运费条目。 */
    @SerializedName(value = "shipping_fee_show_enable", alternate = ["shippingFeeShowEnable"])
    val shippingFeeShowEnable: Boolean? = null,

    /** 运费描述。 */
    @SerializedName(value = "shipping_fee_desc", alternate = ["shippingFeeDesc"])
    val shippingFeeDesc: String? = null,

    /** 税费。 */
    @SerializedName("taxAmount")
    val taxAmount: Float? = null,

    /** 总金额描述。 */
    @SerializedName(value = "total_amount_desc", alternate = ["totalAmountDesc"])
    val totalAmountDesc: String? = null,

    /** 制表。 */
    @SerializedName("tabulation")
    val tabulation: String? = null,
)
