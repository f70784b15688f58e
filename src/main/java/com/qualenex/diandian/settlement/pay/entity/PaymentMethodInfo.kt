/*
 * Holds the payment-method section of a settlement response as Gson fills it: the offered methods
 * and activities, a preferred method index, the total price and per-channel package limits. Gson
 * accepts each key in snake_case or camelCase, and an absent key leaves its field null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class PaymentMethodInfo (

    @SerializedName("extension") private val extension: JsonElement? = null,
    @SerializedName(value = "payment_activity_list", alternate = ["paymentActivityList"]) private val paymentActivityList: List<PaymentActivity>? = null,
    @SerializedName(value = "payment_method_list", alternate = ["paymentMethodList"]) private val paymentMethodList: List<PaymentMethod>? = null,
    @SerializedName(value = "preference_method_index", alternate = ["preferenceMethodIndex"]) private val preferenceMethodIndex: Int? = null,
    @SerializedName(value = "total_price", alternate = ["totalPrice"]) private val totalPrice: String? = null,
    @SerializedName(value = "unfold_payment_method", alternate = ["unfoldPaymentMethod"]) private val unfoldPaymentMethod: Boolean? = null,
    @SerializedName(value = "alipay_package_num_limit", alternate = ["alipayPackageNumLimit"]) private val alipayPackageNumLimit: Int? = null,
    @SerializedName(value = "union_package_num_limit", alternate = ["unionPackageNumLimit"]) private val unionPackageNumLimit: Int? = null,
    @SerializedName(value = "weixin_package_num_limit", alternate = ["weixinPackageNumLimit"]) private val weixinPackageNumLimit: Int? = null,
    @SerializedName(value = "refresh_after_switch", alternate = ["refreshAfterSwitch"]) private val refreshAfterSwitch: Boolean? = null

)
