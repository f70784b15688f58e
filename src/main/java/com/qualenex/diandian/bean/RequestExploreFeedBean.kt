/*
 * Parcelable request carrying a word selected inside a chat message and its index, so it can be
 * passed between Android components and sent as JSON.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestExploreFeedBean(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("selected_word") val selectedWord: String,
    @SerializedName("selected_index") val selectedIndex: Int
) : Parcelable
