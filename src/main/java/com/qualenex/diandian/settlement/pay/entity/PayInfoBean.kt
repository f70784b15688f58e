/*
 * Holds the checkout and payment page data as one immutable object that Gson fills from JSON,
 * covering address, buyer, coupons, discounts, sellers, SKUs, summary, cashier and popup sections.
 * Each property is bound to a snake_case key through its annotation, and most properties also
 * accept a camelCase alternate key when reading, so one model can read payloads written in either
 * style. Every property is nullable and defaults to null, so an absent key or a partial payload
 * leaves that section null and callers must null-check before use.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PayInfoBean (
    @SerializedName("language")
    val language: String? = null,

    @SerializedName(value = "place_order_ext", alternate = ["placeOrderExt"])
    val placeOrderExt: String? = null,
    @SerializedName(value = "checkout_ext", alternate = ["checkoutExt"])
    val checkoutExt: String? = null,

    @SerializedName("region")
    val region: String? = null,

    @SerializedName(value = "actual_cross_mode", alternate = ["actualCrossMode"])
    val actualCrossMode: String? = null,

    @SerializedName("address")
    val address: Address? = null,

    @SerializedName(value = "address_data", alternate = ["addressData"])
    val addressData: AddressData? = null,

    @SerializedName("purchaser")
    val purchaser: Purchaser? = null,

    @SerializedName(value = "allowance_info", alternate = ["allowanceInfo"])
    val allowanceInfo: DeductionInfo? = null,

    @SerializedName(value = "anchor_allowance_info", alternate = ["anchorAllowanceInfo"])
    val anchorAllowanceInfo: DeductionInfo? = null,

    @SerializedName(value = "starlight_info", alternate = ["starlightInfo"])
    val starlightInfo: DeductionInfo? = null,

    @SerializedName(value = "bottom_bar", alternate = ["bottomBar"])
    val bottomBar: BottomBar? = null,

    @SerializedName(value = "buy_count", alternate = ["buyCount"])
    val buyCount: BuyCount? = null,

    @SerializedName(value = "checkout_version", alternate = ["checkoutVersion"])
    val checkoutVersion: String? = null,

    @SerializedName("coupons")
    val coupons: List<Coupon?>? = null,

    @SerializedName(value = "un_can_use_coupons", alternate = ["unCanUseCoupons"])
    val unavailableCoupons: List<Coupon>? = null,


    @SerializedName(value = "customer_basic_info", alternate = ["customerBasicInfo"])
    val customerBasicInfo: CustomerBasicInfo? = null,

    @SerializedName(value = "delivery_status", alternate = ["deliveryStatus"])
    val deliveryStatus: Int? = null,

    @SerializedName(value = "delivery_text", alternate = ["deliveryText"])
    val deliveryText: String? = null,

    @SerializedName(value = "discount_info", alternate = ["discountInfo"])
    val discountInfo: DiscountInfo? = null,

    @SerializedName(value = "goods_section", alternate = ["goodsSection"])
    val goodsSection: GoodsSection? = null,


    @SerializedName("header")
    val header: Header? = null,

    @SerializedName("interaction")
    val interaction: Interaction? = null,

    @SerializedName(value = "new_coupon_style", alternate = ["newCouponStyle"])
    val newCouponStyle: Boolean? = null,

    @SerializedName("notification")
    val notification: String? = null,

    @SerializedName(value = "payment_method_info", alternate = ["paymentMethodInfo"])
    val paymentMethodInfo: PaymentMethodInfo? = null,

    @SerializedName(value = "promotion_checkout_infos", alternate = ["promotionCheckoutInfos"])
    val promotionCheckoutInfo: List<PromotionCheckoutInfo?>? = null,

    @SerializedName("sellers")
    val sellers: List<Seller?>? = null,

    @SerializedName(value = "seller_checkout_infos", alternate = ["sellerCheckoutInfos"])
    val sellerCheckoutInfo: List<SellerCheckoutInfo?>? = null,

    @SerializedName(value = "show_member_card", alternate = ["showMemberCard"])
    val showMemberCard: Boolean? = null,

    @SerializedName(value = "show_seller_note", alternate = ["showSellerNote"])
    val showSellerNote: Boolean? = null,

    @SerializedName("summary")
    val summary: Summary? = null,

    @SerializedName("type")
    val type: Int? = null,

    @SerializedName("skus")
    val skus: List<Sku>? = null,

    @SerializedName(value = "buyer_notice", alternate = ["buyerNotice"])
    val buyerNotice: BuyerNotice? = null,

    @SerializedName("payment")
    val payment: Payment? = null,

    @SerializedName(value = "cashier_data", alternate = ["cashierData"])
    val cashierData: CashierBean? = null,

    @SerializedName(value = "cross_board", alternate = ["crossBoard"])
    val crossBoard: Boolean? = null,

    @SerializedName(value = "need_verify_id_number", alternate = ["needVerifyIdNumber"])
    val needVerifyIdNumber: Boolean? = null,

    @SerializedName(value = "toast_message", alternate = ["toastMessage"])
    val toastMessage: String? = null,

    @SerializedName("logistics")
    val logistics: Logistics? = null,

    @SerializedName("protocol")
    val protocol: Protocol? = null,

    @SerializedName(value = "exit_popup", alternate = ["exitPopup"])
    val exitPopup: PayExitPopup? = null,

    @SerializedName("subsidy")
    val subsidy: NationSubsidy? = null,

    @SerializedName(value = "gift_promotions", alternate = ["giftPromotions"])
    val giftPromotions: List<GiftPromotion?>? = null,

    @SerializedName("tabulation")
    val tabulation: Tabulation? = null,

    @SerializedName(value = "contact_info", alternate = ["contactInfo"])
    val contactInfo: ContactInfo? = null,

    @SerializedName(value = "red_card", alternate = ["redCard"])
    val redCard: RedCard? = null,

    @SerializedName(value = "warning_info", alternate = ["warningInfo"])
    val warningInfoList: List<WarningInfo?>? = null,

    @SerializedName("tracker")
    val track: TrackInfo? = null
)
