/*
 * Gson-mapped payload reporting a failed order creation for a chat and card, with an error code
 * and message.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderCreateFailedData(
    @SerializedName("chat_id")
    val chatId: String = "",

    @SerializedName("card_id")
    val cardId: String = "",

    @SerializedName("error_code")
    val errorCode: Int = 0,

    @SerializedName("error_message")
    val errorMessage: String = ""
)
