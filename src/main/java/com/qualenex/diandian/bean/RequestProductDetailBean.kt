/*
 * Request body for one product's details, keyed by chat, message and SKU.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.utils.ChatCache
import kotlinx.parcelize.Parcelize

/**
 * Omitting chatId reads the active chat from ChatCache at construction time.
 */
@Keep
@Parcelize
data class RequestProductDetailBean(
    @SerializedName("chat_id")
    val chatId :String = ChatCache.instance.getActiveChatId(),
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("sku_id")
    val skuId: String,
) : Parcelable
