/*
 * Carries checkout payment options that Gson fills from the JSON keys in each SerializedName; keys
 * missing from the JSON keep the defaults, such as preferenceId 0.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CheckoutPaymentInfo(
    @SerializedName("preference")
    val preference: String? = null,

    @SerializedName("preference_id")
    val preferenceId: Int = 0,

    @SerializedName("prefernce_name")
    val preferenceName: String? = null,

    @SerializedName("payment_types")
    val paymentTypes: List<String> = emptyList(),

    @SerializedName("pay_expire")
    val payExpire: Long = 0L
)
