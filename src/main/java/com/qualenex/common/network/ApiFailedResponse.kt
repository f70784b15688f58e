package com.qualenex.common.network

/**
 * 网络请求返回成功，但是服务器响应失败，需要分析服务器返回的error_code去响应ui或者提示
 */
data class ApiFailedResponse<T>(
    override val code: Int?,
    override val msg: String?,
    override val trace_id: String?
) : ApiResponse<T>(code = code, msg = msg, success = false, trace_id = trace_id)
