/*
 * Holds a chat id with its suggestion entries, read from snake_case JSON keys by Gson.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsSugCreateResponse(
    @SerializedName("chat_id")
    val chatId: String = "",
    @SerializedName("sug_info_list")
    val sugInfoList: List<DotsSugCreateInfo> = emptyList()
)
