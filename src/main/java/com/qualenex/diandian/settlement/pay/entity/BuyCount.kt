/*
 * Gson-mapped purchase-quantity model for one SKU, with limit number and texts, quantity, sold-out
 * and multi-warehouse flags from the payload. Three mutable body properties hold extra
 * per-instance state that callers set.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other keys, multiWarehouse is the primary name and multi_warehouse the alternate, so
 * Gson writes it in camelCase.
 */
data class BuyCount(
    @SerializedName(value = "limit_number", alternate = ["limitNumber"])
    val limitNumber: Int? = null,
    @SerializedName(value = "limit_tip", alternate = ["limitTip"])
    val limitTip: String? = null,
    @SerializedName(value = "limit_number_text", alternate = ["limitNumberText"])
    val limitNumberText: String? = null,
    @SerializedName(value = "multiWarehouse", alternate = ["multi_warehouse"])
    val multiWarehouse: Boolean? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName(value = "sku_id", alternate = ["skuId"])
    val skuId: String? = null,
    @SerializedName(value = "sold_out", alternate = ["soldOut"])
    val soldOut: Boolean? = null,
) {

    /**
     * Body properties take no part in equals, hashCode, copy or toString. A copy therefore starts
     * with selectedCount null, enabled true and stockStatus null.
     */
    var selectedCount:Int? = null
    var enabled = true
    var stockStatus: Int? = null

    override fun toString(): String {
        return "BuyCount(" +
                "limitNumber=$limitNumber, " +
                "limitTip=$limitTip, " +
                "limitNumberText=$limitNumberText, " +
                "multiWarehouse=$multiWarehouse, " +
                "quantity=$quantity, " +
                "skuId=$skuId, " +
                "soldOut=$soldOut" +
                ")"
    }
}
