/*
 * One Gson-mapped chunk of streamed text, with its sequence number, a done flag and an optional
 * error.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName
import com.lorvodex.fortuna.smart.SmartError

data class AppendTextData(
    @SerializedName("stream_id") val streamId: String,
    val seq: Int,
    val text: String,
    val done: Boolean,
    val error: SmartError? = null
)
