/*
 * Keeps a message's payloads and extra data as raw Gson JsonElement trees, not parsed into typed
 * classes.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class DotsSearchMsgInfo(
    @SerializedName("payloads")
    val payloads: List<com.google.gson.JsonElement>? = null,
    @SerializedName("extra")
    val extra: com.google.gson.JsonElement? = null
)
