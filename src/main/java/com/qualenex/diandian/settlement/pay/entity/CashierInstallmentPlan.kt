/*
 * Carries one installment option for Gson to decode. Each field accepts its snake_case key or the
 * camelCase alternate and is written under the snake_case key, and a missing key leaves the field
 * null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Integer amounts and their text forms arrive separately, and nothing here derives one from the
 * other or checks that they agree.
 */
data class CashierInstallmentPlan(
    @SerializedName(value = "each_amount", alternate = ["eachAmount"])
    val eachAmount: Int? = null,

    @SerializedName(value = "each_amount_text", alternate = ["eachAmountText"])
    val eachAmountText: String? = null,

    @SerializedName(value = "each_fee_amount", alternate = ["eachFeeAmount"])
    val eachFeeAmount: Int? = null,

    @SerializedName(value = "each_fee_amount_text", alternate = ["eachFeeAmountText"])
    val eachFeeAmountText: String? = null,

    @SerializedName(value = "each_principal_amount", alternate = ["eachPrincipalAmount"])
    val eachPrincipalAmount: Int? = null,

    @SerializedName(value = "fee_bearer", alternate = ["feeBearer"])
    val feeBearer: String? = null,

    @SerializedName(value = "installment_tag", alternate = ["installmentTag"])
    val installmentTag: PaymentTag? = null,

    @SerializedName("selected")
    val selected: Boolean? = null,

    @SerializedName(value = "term_num", alternate = ["termNum"])
    val termNum: Int? = null
)
