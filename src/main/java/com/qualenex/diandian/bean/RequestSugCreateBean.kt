/*
 * Parcelable request pairing a chat id with a nullable message brief, serialized by Gson as
 * chat_id and msg_brief.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestSugCreateBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_brief")
    val msgBrief: MsgBrief?
) : Parcelable
