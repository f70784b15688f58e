/*
 * Parcelable request for shopping suggestions, carrying a source, optional product ids and the
 * chat they belong to.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.utils.ChatCache
import kotlinx.parcelize.Parcelize

/**
 * chatId defaults to ChatCache's active chat id, read each time an instance is built without one.
 */
@Keep
@Parcelize
data class RequestShoppingSugBean(
    @SerializedName("source")
    val source: String,
    @SerializedName("product_ids")
    val productIds: List<String>? = null,
    @SerializedName("chat_id")
    val chatId: String = ChatCache.instance.activeChatId
) : Parcelable
