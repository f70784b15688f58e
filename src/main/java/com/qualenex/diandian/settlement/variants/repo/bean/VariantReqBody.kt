/*
 * Request body that Gson serializes as a single sku_id field.
 */
package com.qualenex.diandian.settlement.variants.repo.bean

import com.google.gson.annotations.SerializedName

data class VariantReqBody(
    @SerializedName("sku_id") val skuId: String,
)
