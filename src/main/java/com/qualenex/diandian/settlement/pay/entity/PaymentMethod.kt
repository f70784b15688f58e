/*
 * Gson model of one payment method: its type code, channel, display names, icon, link, price and
 * installment plans. Most keys accept both snake_case and camelCase spellings through alternate
 * names.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * For activityId, paymentChannel, paymentChannelName, paymentTypeName and paymentMethodNameList,
 * the camelCase name is primary, which is the reverse of the other fields. Gson reads either
 * spelling but writes only the value name. totalPrice is kept as a String, so it is never parsed
 * as a number here.
 */
data class PaymentMethod(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName(
        value = "payment_type",
        alternate = ["paymentType"]
    )
    val paymentType: Int? = null,
    @SerializedName("forbidden")
    val forbidden: Boolean? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName(
        value = "preference_plan_index",
        alternate = ["preferencePlanIndex"]
    )
    val preferencePlanIndex: Int? = null,
    @SerializedName(
        value = "total_price",
        alternate = ["totalPrice"]
    )
    val totalPrice: String? = null,
    @SerializedName(
        value = "installment_plan_list",
        alternate = ["installmentPlanList"]
    )
    val installmentPlanList: List<InstallmentPlan>? = null,
    @SerializedName(
        value = "activityId",
        alternate = ["activity_id"]
    )
    val activityId: String? = null,
    @SerializedName(
        value = "paymentChannel",
        alternate = ["payment_channel"]
    )
    val paymentChannel: String? = null,
    @SerializedName(
        value = "paymentChannelName",
        alternate = ["payment_channel_name"]
    )
    val paymentChannelName: String? = null,
    @SerializedName(
        value = "paymentTypeName",
        alternate = ["payment_type_name"]
    )
    val paymentTypeName: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName(
        value = "paymentMethodNameList",
        alternate = ["payment_method_name_list"]
    )
    val paymentMethodNameList: List<String>? = null,
    @SerializedName("link")
    val link: String? = null
)
