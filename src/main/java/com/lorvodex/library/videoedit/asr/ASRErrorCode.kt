/*
 * Pairs each error kind with an integer code and a short message, with zero for success.
 */
package com.lorvodex.library.videoedit.asr

enum class ASRErrorCode(val code: Int, val message: String) {
    SUCCESS(0, "success"),
    UNKNOWN_ERROR(1, "unknown error"),
    HANDSHAKE_FAILED(2, "handshake failed"),
    LONGLINK_ERROR(3, "longlink error"),
    SERVER_ERROR(4,"server error"),
    PARSE_ERROR(5,"parse response error")
}
