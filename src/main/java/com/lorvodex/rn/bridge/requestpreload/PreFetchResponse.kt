/*
 * Holds a prefetched response's headers, body, status and error fields, along with the request's
 * headers and body; only callbackId can be reassigned.
 */
package com.lorvodex.rn.bridge.requestpreload

import androidx.annotation.Keep

@Keep
data class PreFetchResponse(
    val headers: HashMap<String, Any?>?,
    val body: String?,
    val status: Int?,
    val error: String?,
    val errorCode: Int?,
    val requestHeader: Map<String, Any?>,
    val requestBody: Map<String, Any?>,
    var callbackId: String?)
