/*
 * Holds one sub-channel nested under a payment method, parsed by Gson from either camelCase or
 * snake_case keys, with camelCase written on serialization and any missing key left null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class CashierSubChannel(
    @SerializedName(value = "subMethodId", alternate = ["sub_method_id"]) val subMethodId: String? = null,
    @SerializedName(value = "subName", alternate = ["sub_name"]) val subName: List<String>? = null,
    @SerializedName(value = "subIcon", alternate = ["sub_icon"]) val subIcon: String? = null,
    @SerializedName(value = "selected") val selected: Boolean? = null,
    @SerializedName(value = "viewMode", alternate = ["view_mode"]) val viewMode: Int? = null,
    @SerializedName(value = "subPayMethodTagList", alternate = ["sub_pay_method_tag_list"]) val subPayMethodTagList: List<PaymentTag>? = null,
    @SerializedName(value = "payExtendMap", alternate = ["pay_extend_map"]) val payExtendMap: JsonElement? = null,
){
    // 子渠道的唯一 key，首次访问时计算
    val subChannelUnionKey: String by lazy {
        // As a body property it is not part of equals or hashCode, so equality compares only the
        // constructor fields.
        buildChannelKey()
    }
}
