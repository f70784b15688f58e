/*
 * Describes one installment option read by Gson, with each field optional and accepting a
 * snake_case or camelCase key.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * All money values, whether total or per-term and original or current, are kept as Strings, so any
 * arithmetic or comparison must parse them first. Only termNum and feeCategory are Int, and any
 * field is null when its key is missing.
 */
data class InstallmentPlan (
    @SerializedName(value = "total_fee", alternate = ["totalFee"]) val totalFee: String? = null,
    @SerializedName(value = "total_fee_original", alternate = ["totalFeeOriginal"]) val totalFeeOriginal: String? = null,
    @SerializedName(value = "term_fee", alternate = ["termFee"]) val termFee: String? = null,
    @SerializedName(value = "term_fee_original", alternate = ["termFeeOriginal"]) val termFeeOriginal: String? = null,
    @SerializedName(value = "term_price", alternate = ["termPrice"]) val termPrice: String? = null,
    @SerializedName(value = "term_num", alternate = ["termNum"]) val termNum: Int? = null,
    @SerializedName(value = "fee_category", alternate = ["feeCategory"]) val feeCategory: Int? = null,
    @SerializedName(value = "free_fee_price", alternate = ["freeFeePrice"]) val freeFeePrice: String? = null,
    @SerializedName(value = "non_free_fee_price", alternate = ["nonFreeFeePrice"]) val nonFreeFeePrice: String? = null,
)
