package com.qualenex.common.network

/**
 * 网络请求返回成功，并且有数据，即服务器信息请求都成功
 */
data class ApiSuccessResponse<T>(val response: T) : ApiResponse<T>(data = response)
