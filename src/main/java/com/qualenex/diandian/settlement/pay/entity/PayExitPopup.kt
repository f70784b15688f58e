/*
 * Gson model of a popup: a type string, an extend info string and two lists of JSON elements left
 * unparsed.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Gson writes the snake_case names here, unlike PayClickAction; the camelCase alternates apply
 * only when reading.
 */
data class PayExitPopup(
    @SerializedName("type") val type: String? = null,
    @SerializedName(value = "extend_info", alternate = ["extendInfo"]) val extendInfo: String? = null,
    @SerializedName(value = "unpay_to_records", alternate = ["unpayToRecords"])
    val unpayToRecords: List<JsonElement>? = null,
    @SerializedName(value = "exit_pop_to_records", alternate = ["exitPopToRecords"])
    val exitPopToRecords: List<JsonElement>? = null,
)
