/*
 * Gson-mapped cashier payload with a pay method list, hint texts, a refresh-selected flag and two
 * blocks kept as raw JsonElement trees instead of typed objects, so callers must inspect their
 * shape themselves.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class CashierBean(
    @SerializedName(value = "pay_method_list", alternate = ["payMethodList"])
    val payMethodList: List<CashierPayMethod>? = null,
    @SerializedName(value = "cashier_hint", alternate = ["cashierHint"])
    val cashierHint: CashierHint? = null,
    @SerializedName(value = "async_query_pay_marketing_data", alternate = ["asyncQueryPayMarketingData"])
    val asyncQueryPayMarketingData : JsonElement? = null,
    @SerializedName(value = "pay_extend_map", alternate = ["payExtendMap"])
    val payExtendMap: JsonElement? = null,
    @SerializedName(value = "refresh_selected", alternate = ["refreshSelected"])
    val refreshSelected: Boolean? = null,
) {
    /**
     * The label payMethods differs from both the property name payMethodList and its JSON key, so
     * search logs for that label.
     */
    override fun toString(): String {
        return "CashierBean(" +
                "payMethods=$payMethodList, " +
                "cashierHint=$cashierHint, " +
                "asyncQueryPayMarketingData=$asyncQueryPayMarketingData, " +
                "payExtendMap=$payExtendMap, " +
                "refreshSelected=$refreshSelected" +
                ")"
    }
}
