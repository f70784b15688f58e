/*
 * Carries a handshake's integer success value and its session id.
 */
package com.lorvodex.library.videoedit.asr

data class HandShakeResult(
    val success: Int,
    val session_id: String
)
