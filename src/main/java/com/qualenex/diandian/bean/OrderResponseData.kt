/*
 * Gson-mapped order response where orderId and cashierDataJson accept either snake_case or
 * camelCase keys through alternate names.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderResponseData(
    @SerializedName("id")
    val id: String = "",

    @SerializedName(value = "order_id", alternate = ["orderId"])
    val orderId: String = "",

    @SerializedName(value = "cashier_data_json", alternate = ["cashierDataJson"])
    val cashierDataJson: String? = null
)
