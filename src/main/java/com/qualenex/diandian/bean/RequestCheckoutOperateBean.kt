/*
 * Request naming an operation on a card within a chat, with op_info as its string detail.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops the shrinker from removing or renaming this class.
 */
@Keep
data class RequestCheckoutOperateBean(
    @SerializedName("chat_id")
    val chatId: String,

    @SerializedName("card_id")
    val cardId: String,

    @SerializedName("operation")
    val operation: String,

    @SerializedName("op_info")
    val opInfo: String,
)
