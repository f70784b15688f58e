/*
 * Holds the JSON body of an order request; Gson writes each field under its annotated key, and
 * clientSource is "APP" unless the caller passes another value.
 */
package com.lorvodex.xhs.pay.lib.net

import com.google.gson.annotations.SerializedName

internal data class OrderInfo(
        @SerializedName("oid")
        val orderId: String,
        @SerializedName("method")
        val method: String,
        @SerializedName("order_channel")
        val orderChannel: String,
        @SerializedName("payment_type")
        val paymentType: Int,
        @SerializedName("biz_data")
        val bizData: String,
        @SerializedName("clientsource")
        val clientSource: String = "APP"
)
