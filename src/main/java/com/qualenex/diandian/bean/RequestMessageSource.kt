/*
 * Gson request body naming one message by its chat, generation and message ids.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so instances can pass through Bundles.
 */
@Keep
@Parcelize
data class RequestMessageSource(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("generate_id")
    val generateId: String,
    @SerializedName("msg_id")
    val msgId: String,
) : Parcelable
