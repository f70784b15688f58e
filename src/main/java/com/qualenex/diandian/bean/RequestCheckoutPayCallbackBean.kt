/*
 * Payment callback request tying an order id to a card and chat; all three fields are non-null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestCheckoutPayCallbackBean(
    @SerializedName("card_id")
    val cardId: String,

    @SerializedName("order_id")
    val orderId: String,

    @SerializedName("chat_id")
    val chatId: String,
)
