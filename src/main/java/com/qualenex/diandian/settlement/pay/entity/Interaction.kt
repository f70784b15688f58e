package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 交互信息
 */
data class Interaction(
    @SerializedName(value = "refresh_variant", alternate = ["refreshVariant"])
    val refreshVariant: Boolean? = null,

    @SerializedName(value = "toast_message", alternate = ["toastMessage"])
    val toastMessage: String? = null,

    @SerializedName(value = "gift_toast_message", alternate = ["giftToastMessage"])
    val giftToastMessage: String? = null,

    @SerializedName(value = "placeOrderTip", alternate = ["place_order_tip"])
    val placeOrderTip: String? = null,

    @SerializedName(value = "experiment_2_val", alternate = ["experiment2Val"])
    val experiment: Experiment? = null,

    @SerializedName(value = "divider_height", alternate = ["dividerHeight"])
    val dividerHeight: Float? = null,

    @SerializedName(value = "pop_link", alternate = ["popLink"])
    val popLink: String? = null,

    @SerializedName(value = "native_jump_link", alternate = ["nativeJumpLink"])
    val nativeJumpLink: NativeJumpLink? = null
)
