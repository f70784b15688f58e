/*
 * Request body with a chat id and message ids, serialized by Gson and passed as a Parcelable.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only chatId and msgIdList are required; the other two fields have defaults.
 */
@Parcelize
@Keep
data class RequestXhsNoteBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_ids")
    val msgIdList: List<String>,
    @SerializedName("map_urls")
    val mapUrlsList: List<String> = emptyList(),
    @SerializedName("type")
    val type: String = "chatTx"
): Parcelable
