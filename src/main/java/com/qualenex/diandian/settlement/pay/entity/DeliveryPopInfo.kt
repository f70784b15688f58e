/*
 * Models a delivery popup for Gson as a title plus a list of rows, with every field null when its
 * key is absent.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class DeliveryPopInfo(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("info")
    val info: List<DeliveryPopInfoItem>? = null,
) {

    /**
     * One popup row: a VpRichText delivery line paired with a list of sku strings.
     */
    data class DeliveryPopInfoItem(
        @SerializedName("delivery")
        val delivery: VpRichText? = null,
        @SerializedName("skus")
        val skus: List<String>? = null
    )
}
