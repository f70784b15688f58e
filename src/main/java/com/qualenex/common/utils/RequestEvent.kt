/*
 * Carries one request's tag, info and state, and optionally its response or error.
 */
package com.qualenex.common.utils

data class RequestEvent(
    val tag: String,
    val info: String = "",
    @RequestState var requestState: String = RequestState.START,
    val isRecordResp: Boolean = false,
    var resp: Any? = null,
    var throwable: Throwable? = null
)
