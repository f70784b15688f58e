package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 切换支付方式实体。
 *
 * 兼容 `payment_type_code` 与 `paymentTypeCode`、`payment_channel` 与 `paymentChannel`。
 */
data class SwitchPayMethod(
    /** 提示文案。 */
    @SerializedName("tips")
    val tips: String? = null,

    @SerializedName("title")
    val title: String? = null,

    /** 支付方式编码。 */
    @SerializedName(value = "payment_type_code", alternate = ["paymentTypeCode"])
    val paymentTypeCode: Int? = null,

    /** 支付渠道标识。 */
    @SerializedName(value = "payment_channel", alternate = ["paymentChannel"])
    val paymentChannel: String? = null,


    ) {
    /**
     * 支付方式联合键，延迟计算。
     */
    @JvmField
    val paymentUnionKey: Lazy<String> = lazy { buildSwitchKey() }
}
