/*
 * Request body sending a like flag for one id within a chat message.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.utils.ChatCache
import kotlinx.parcelize.Parcelize

/**
 * When omitted, chatId is taken from ChatCache's active chat each time an instance is built.
 */
@Keep
@Parcelize
data class RequestProductLikeBean(
    @SerializedName("chat_id")
    val chatId:String= ChatCache.instance.getActiveChatId(),
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("like")
    val like: Boolean,
    ) : Parcelable
