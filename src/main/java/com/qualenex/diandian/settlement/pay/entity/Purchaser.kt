/*
 * Gson model of a purchaser's identity name and number, read from either snake_case or camelCase
 * keys.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Purchaser(
    @SerializedName(value = "id_name", alternate = ["idName"]) val idName: String? = null,
    @SerializedName(value = "id_number", alternate = ["idNumber"]) val idNumber: String? = null,
)
