/*
 * Server error codes paired with default messages, matched by the global handler in HttpErrorKt.
 */
package com.qualenex.common.network

enum class HttpError(var code: Int, var errorMsg: String) {
    TOKEN_EXPIRE(3001, "token is expired"),
    COMMON_ERROR(-1, "common error"),
    PARAMS_ERROR(1001, "params is error"),
    SEND_FAST(10001, "send fast"),
    REVIEW_FAIL(1003, "审核失败"),
}
