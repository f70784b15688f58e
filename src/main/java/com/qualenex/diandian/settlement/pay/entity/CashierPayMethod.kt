/*
 * Describes one payment method offered by the cashier, as Gson parses it from JSON. Every field is
 * nullable and defaults to null, so a missing key leaves null instead of failing. Most fields
 * accept either a snake_case or a camelCase key through alternate names, and serialization writes
 * the value name. The nested lists hold marketing data, sub-channels, tags and installment plans,
 * while payExtendMap stays a raw JSON tree. Two derived keys are built from the parsed data on
 * demand.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * Gson can use it so that the lazy delegates below are set up on parsed instances.
 */
data class CashierPayMethod(
    @SerializedName("forbidden")
    val forbidden: Boolean? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("name")
    val name: List<String>? = null,
    @SerializedName(value = "marketing_data_list", alternate = ["marketingDataList"]) val marketingDataList: List<CashierMarketingData>? = null,
    @SerializedName(value = "force_select_sub_pay_method", alternate = ["forceSelectSubPayMethod"])
    val forceSelectSubPayMethod: Boolean? = null,
    @SerializedName(value = "sub_pay_method_list", alternate = ["subPayMethodList"])
    val subPayMethodList: List<CashierSubChannel>? = null,
    @SerializedName(value = "payment_tag_data_list", alternate = ["paymentTagDataList"])
    val paymentTagDataList: List<PaymentTag>? = null,
    @SerializedName(value = "payment_type", alternate = ["paymentType"])
    val paymentType: String? = null,
    @SerializedName(value = "payment_type_code", alternate = ["paymentTypeCode"])
    val paymentTypeCode: Int? = null,
    @SerializedName(value = "payment_channel", alternate = ["paymentChannel"])
    val paymentChannel: String? = null,
    @SerializedName(value = "selected")
    val selected: Boolean? = null,
    @SerializedName(value = "view_mode", alternate = ["viewMode"])
    val viewMode: Int? = null,
    @SerializedName(value = "payment_type_tip", alternate = ["paymentTypeTip"])
    val paymentTypeTip: String? = null,
    @SerializedName(value = "payment_type_link", alternate = ["paymentTypeLink"])
    val paymentTypeLink: String? = null,
    @SerializedName(value = "installment_list", alternate = ["installmentList"])
    val installmentPlans: List<CashierInstallmentPlan>? = null,
    @SerializedName(value = "pay_extend_map", alternate = ["payExtendMap"])
    val payExtendMap: JsonElement? = null,
    @SerializedName(value = "switch_pay_method", alternate = ["switchPayMethod"])
    val switchPayMethod: SwitchPayMethod? = null,
    @SerializedName(value = "group_id", alternate = ["groupId"])
    val groupId: String? = null,
    @SerializedName(value = "in_group_name", alternate = ["inGroupName"])
    val inGroupName: List<String>? = null

){
    // 支付方式的唯一 key，首次访问时计算
    val paymentUnionKey: String by lazy {
        // This is declared in the body, so it is left out of equals, hashCode, toString and copy,
        // and a copied instance computes its own key again.
        buildMethodKey()
    }

    // 支付方式的分组 key，首次访问时计算
    val paymentGroupId: String by lazy {
        resolveMethodKey()
    }

}
