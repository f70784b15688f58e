/*
 * Gson model that groups red card deduction info, an operation bar and an urge-use block.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class RedCard(
    @SerializedName(value = "red_card_info", alternate = ["redCardInfo"]) val redCardInfo: DeductionInfo? = null,
    @SerializedName(value = "operation_bar", alternate = ["operationBar"]) val operationRedCardInfo: RichCardDatum? = null,
    @SerializedName(value = "urge_use", alternate = ["urgeUse"]) val urgeUse: UrgeUse? = null,
)
