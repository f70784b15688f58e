/*
 * Gson-mapped payload for a successful order creation, linking a chat and card to an optional
 * order response.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderCreateSuccessData(
    @SerializedName("chat_id")
    val chatId: String = "",

    @SerializedName("card_id")
    val cardId: String = "",

    @SerializedName("order_response")
    val orderResponse: OrderResponseData? = null
)
