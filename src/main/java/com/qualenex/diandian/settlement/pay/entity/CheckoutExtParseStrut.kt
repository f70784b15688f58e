/*
 * Keeps originalReqSkuIds as an untyped Gson JSON tree, so any JSON shape is accepted and callers
 * must interpret it.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class CheckoutExtParseStrut(
    @SerializedName(value = "originalReqSkuIds", alternate = ["original_req_sku_ids"])
    val originalReqSkuIds: JsonElement? = null,
)
