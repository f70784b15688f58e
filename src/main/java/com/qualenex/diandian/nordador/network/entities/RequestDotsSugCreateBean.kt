/*
 * Request body holding a chat id and an optional message brief, serialized by Gson under the
 * snake_case keys and parcelable between Android components.
 */
package com.qualenex.diandian.nordador.network.entities

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
@Parcelize
data class RequestDotsSugCreateBean(

    @SerializedName("chat_id") val chatId: String, //chat_id
    @SerializedName("msg_brief") val msgBrief: DotsMsgBrief?
) : Parcelable
