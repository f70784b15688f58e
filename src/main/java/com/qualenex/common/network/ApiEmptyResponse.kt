package com.qualenex.common.network

/**
 * 网络请求返回成功，但是无数据响应，需要判断code的结果去提示操作成功或者其他
 */
class ApiEmptyResponse<T>(
    override val code: Int? = null,
    override val msg: String? = null,
    override val success: Boolean? = true,
    override val trace_id: String? = null
) : ApiResponse<T>(code = code, msg = msg, success = success, trace_id = trace_id)
