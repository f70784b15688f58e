/*
 * Describes one request to preload: URL, method, optional headers and JSON body, a useSid flag, a
 * matchRule, and two Long values, overtime and responseExpireTime.
 */
package com.lorvodex.rn.bridge.requestpreload

import androidx.annotation.Keep
import com.google.gson.JsonElement

@Keep
data class PreRequestsItemNew(
    val url: String?,
    val useSid: Boolean?,
    val headers: HashMap<String, String>?,
    val overtime: Long,
    val responseExpireTime: Long,
    val method: String,
    val body: JsonElement?,  //JsonObject、JSONArray
    val matchRule: String?
)
