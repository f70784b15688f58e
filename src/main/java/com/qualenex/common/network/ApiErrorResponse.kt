package com.qualenex.common.network

/**
 * 网络请求返回异常，需要分析异常是断网，中途断网，主动取消返回，超时返回或者其他异常响应自己的ui
 */
data class ApiErrorResponse<T>(val throwable: Throwable) :
    ApiResponse<T>(error = throwable, msg = throwable.toString(), success = false)
